/*
 * Stand-in for Google Play services (ConnectionResult): the outcome of a failed connection of the
 * GoogleApiClient stand-in.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SERVICE_DISABLED = 3;

    public ConnectionResult(int errorCode) {
    }
}
