/*
 * Reads the device position once, when constructed, from the platform LocationManager, and
 * afterwards serves its latitude and longitude. It never asks for updates, so a fresh reading
 * needs a new instance. The public isGPSEnabled flag records whether the GPS provider was on at
 * that moment. showSettingsAlert offers a dialog whose Settings button opens the system location
 * settings screen, using the same context the reading came from.
 */
package com.milerio.smarttube.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;

// The device's last known position, from GPS or else from the network
public class GpsTracker {
    final String TAG = "GpsTracker";
    private final Context context;
    /**
     * Captured once in the constructor; later changes to the GPS setting do not show here.
     */
    public boolean isGPSEnabled;
    Location location;

    public GpsTracker(Context context) {
        this.context = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (isGPSEnabled) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        // Falls back to the network fix both when GPS is off and when GPS is on but has no last
        // fix; if neither provider yields one, location stays null.
        if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        Log.d(TAG, "check the gps location=" + location);
    }

    public double getLatitude() {
        // Gives 0.00 when the constructor found no fix; getLongitude does the same.
        return location == null ? 0.00 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0.00 : location.getLongitude();
    }

    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("GPS settings")
                .setMessage("GPS is not enabled. Do you want to go to settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}
