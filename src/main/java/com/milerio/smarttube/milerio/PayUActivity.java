/*
 * An activity declared with no members of its own.
 */
package com.milerio.smarttube.milerio;

import android.support.v4.app.FragmentActivity;

public class PayUActivity extends FragmentActivity{
}
