/*
 * Puts a marker for the driver on a Google Map using the latitude and longitude extras, and
 * centres the camera there at zoom 15. It also fills in the driver's name, phone number, rating
 * and photo from the launching intent. Each extra is read once in onCreate, and nothing is updated
 * afterwards.
 */
package com.milerio.smarttube.milerio;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.milerio.smarttube.R;
import com.nostra13.universalimageloader.core.ImageLoader;

// Shows where the assigned driver is, with the driver's details
public class MapActivity extends FragmentActivity {
    final String TAG = "MapActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity);
        String driver_name = getIntent().getStringExtra("driver_name");
        // driver_lat and driver_long arrive as strings; if either is missing or not a number,
        // parseDouble throws and the activity fails to start.
        LatLng driver = new LatLng(Double.parseDouble(getIntent().getStringExtra("driver_lat")),
                Double.parseDouble(getIntent().getStringExtra("driver_long")));
        Log.d(TAG, "check the driver position=" + driver);
        GoogleMap mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        mMap.addMarker(new MarkerOptions()
                .position(driver)
                .title(driver_name)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon)));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(driver, 15));

        ((TextView) findViewById(R.id.driver_name)).setText(driver_name);
        ((TextView) findViewById(R.id.driver_phone)).setText(getIntent().getStringExtra("driver_phone"));
        ((RatingBar) findViewById(R.id.driver_rating)).setRating(Float.parseFloat(getIntent().getStringExtra("driver_ratings")));
        // driver_ratings must likewise parse as a float. The photo is loaded asynchronously
        // through the global ImageLoader, which has to be initialized before this screen opens.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("driver_image_thumbnail"),
                (ImageView) findViewById(R.id.driver_image));
    }
}
