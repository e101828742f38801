/*
 * Stand-in for the Google Maps SDK (BitmapDescriptor), part of the map renderer stand-in, which draws nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
