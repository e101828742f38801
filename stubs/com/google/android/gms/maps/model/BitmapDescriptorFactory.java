/*
 * Stand-in for the Google Maps SDK (BitmapDescriptorFactory), part of the map renderer stand-in.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
