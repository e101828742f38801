/*
 * Stand-in for the Google Maps SDK (UiSettings), part of the map renderer stand-in.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
