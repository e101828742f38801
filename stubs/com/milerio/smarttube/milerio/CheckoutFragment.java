/*
 * Stand-in for the Razorpay checkout (CheckoutFragment, in the package the app's code names). Billing
 * is not rebuilt: opening the checkout answers unpaid, with a toast and no payment.
 */
package com.milerio.smarttube.milerio;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

public class CheckoutFragment {
    public void setPublicKey(String publicKey) {
    }

    public void open(Activity activity, JSONObject options) {
        Log.d("CheckoutFragment", "checkout unavailable, not paid: " + options);
        Toast.makeText(activity, "Payment not completed", Toast.LENGTH_LONG).show();
    }
}
