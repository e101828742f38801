/*
 * Runs a map screen where a customer picks a pickup point and books a driver, either now or for a
 * chosen date and time. The pickup point can come from the device location on connect, from the
 * map centre whenever the camera moves, from a typed search, or from the my-location button. Each
 * of these paths writes pickup_lat and pickup_long and fills the address field, trying the
 * platform Geocoder first and a web geocoding request as fallback. Booking now posts the pickup to
 * a driver-search endpoint whose reply places driver markers and an arrival estimate, and
 * confirming hands the collected booking values, kept partly in static fields, to a payment
 * dialog. Order matters: the map is fetched in onCreateView, listeners are attached in
 * onViewCreated, the location client connects in onStart and disconnects in onStop, and the camera
 * listener is installed in onResume.
 */
package com.milerio.smarttube.fragment;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.milerio.smarttube.R;
import com.milerio.smarttube.customdatetime.CustomDateTimePicker;
import com.milerio.smarttube.milerio.ApiLink;
import com.milerio.smarttube.milerio.MainActivity;
import com.milerio.smarttube.milerio.PlacesAutoCompleteAdapter;
import com.milerio.smarttube.view.GpsTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own location-client callback and as the map's marker and info-window listener, so
 * the callbacks below all run on this instance.
 */
public class HireAndDriveFragmentNew extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,GoogleMap.OnInfoWindowClickListener,GoogleMap.OnMarkerClickListener {
    final String TAG = "HireAndDriveFragmentNew";
    /**
     * Endpoint that receives the customer id and pickup coordinates as form fields in
     * driverLocation.
     */
    static final String DRIVER_URL = "http://203.0.113.10/api/customer/find-driver.php";
    static final String BOOK_DRIVE = "http://203.0.113.10/api/customer/book-drive.php";
    /**
     * Static, so these booking values outlive this instance and are shared with any other
     * instance; booking_type is set to 'booknow' or 'prebook', and date and time are empty strings
     * for immediate bookings.
     */
    static String booking_type,pickup_date,pickup_time,package_type;
    GpsTracker gps;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Raw nearest-driver minutes, as text, from the latest driver-search reply; static like the
     * booking values.
     */
    static String driver_arrival_time;
    /**
     * Last known device position, set in onConnected or onConnectionFailed; the my-location button
     * does nothing while it is null.
     */
    private Location mCurrentLocation;
    /**
     * Address field: shows reverse-geocoded text for the pickup, accepts typed places for search,
     * and is disabled while a booking waits for confirmation.
     */
    AutoCompleteTextView destination_Places;
    RelativeLayout layout,date_time_text,time_duration_layout,pick_up_layout;
    LinearLayout book_layout,confirm_layout;
    TextView pickup_date_time,pick_up,arrival_time;
    Button cancel,confirm;
    View rootView;
    CustomDateTimePicker custom;
    ProgressDialog pDialog;
    /**
     * Payment method passed to the payment dialog; nothing in this class changes it from "Cash".
     */
    static String payment_type="Cash";
    /**
     * Base of the reverse-geocoding URL; callers append "lat,lng&sensor=true".
     */
    static String URL="http://maps.googleapis.com/maps/api/geocode/json?latlng=";
    Location current;
    /**
     * Current pickup coordinates; the last writer wins among initCamera, the camera listener,
     * performSearch and the my-location button, and they are sent with coupon, driver-search and
     * payment requests. Before any location is known they are 0.0.
     */
    double pickup_lat, pickup_long;
    /**
     * Read from default preferences in onCreateView, "default" when absent; sent as customer_id in
     * driver searches and passed to the payment dialog.
     */
    String user_id;

    public HireAndDriveFragmentNew() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Built here but connected only in onStart, which runs after this method; onConnected then
        // seeds the camera and the first driver search.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // Relies on mMap having been set by onCreateView, which the fragment lifecycle runs before
        // onViewCreated.
        initListeners();
    }

    private GoogleMap mMap;
    Marker m=null;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         // All setup steps sit inside one try; an exception stops the remaining wiring and is
         // swallowed, and rootView is returned as far as it got.
         try{
        rootView = inflater.inflate(
                R.layout.map_activity_demo, container, false);
            // Fetches the map synchronously from the map fragment declared in the inflated layout.
            mMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();
        gps = new GpsTracker(getActivity());
             // Resets stored payment state each time the view is created, so a new booking starts
             // with payment_status false and empty order and customer ids; commit writes
             // synchronously.
             SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
             SharedPreferences.Editor editor = sharedPreferences.edit();
             editor.putBoolean("payment_status", false);
             editor.putString("order_id", "");
             editor.putString("customer_id", "");
             editor.commit();
             MainActivity.check_back=true;
             // Configures the global image loader before any view of this screen can request
             // images.
             initImageLoader();
        ImageView imgMyLocation = (ImageView) rootView.findViewById(R.id.imgMyLocation);
             Button apply_coupon = (Button)rootView.findViewById(R.id.apply_couponse);
             apply_coupon.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // Opens the coupon dialog with the current pickup coordinates as strings, for
                     // example 0.0 becomes "0.0" before any location is known.
                     ApplyCouponFragment dFragment = new ApplyCouponFragment();
                     Bundle args = new Bundle();
                     args.putString("lat", pickup_lat + "");
                     args.putString("lng", pickup_long + "");
                     dFragment.setArguments(args);
                     // Show DialogFragment
                     dFragment.show(getFragmentManager(), "Dialog Fragment5");
                 }
             });
        imgMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMyLocation();
            }

            // Reverse-geocodes the last device location to one address, writes it to the field and
            // to the pickup coordinates, then centres the camera on the device position.
            private void getMyLocation() {
                if (mCurrentLocation == null) {
                    return;
                }
                LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                // Showing the current location in Google Map
                Log.d("HireAndDriveFragmentNew", "check the current position button clicked=1");
                Geocoder geocoder;
                geocoder = new Geocoder(getActivity(), Locale.getDefault());
                try {
                    Log.d("HireAndDriveFragmentNew", "check the current position button clicked=" + geocoder);
                    // Asks for at most one match; an empty list makes get(0) throw, caught below,
                    // which leaves field, pickup and camera unchanged.
                    List<Address> addresses = geocoder.getFromLocation(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(), 1);
                    Log.d("HireAndDriveFragmentNew", "check the current position button clicked=3");
                    String address = addresses.get(0).getAddressLine(0);
                    Log.d("HireAndDriveFragmentNew", "check the current position button clicked=4");
                    String city = addresses.get(0).getLocality();
                    Log.d("HireAndDriveFragmentNew", "check the current position button clicked=5");
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    Log.d("HireAndDriveFragmentNew", "check the current position button clicked=4");
                    String knownName = addresses.get(0).getFeatureName();
                    // The pickup takes the geocoded address's coordinates, which can differ
                    // slightly from the device fix that the camera is centred on.
                    pickup_lat = addresses.get(0).getLatitude();
                    pickup_long = addresses.get(0).getLongitude();
                    Log.d("HireAndDriveFragmentNew", "latitude : " + address + " " + city + " " + state + " " + country + " " + knownName);
                    destination_Places.setText(address + " " + city + " " + state + " " + country);
                    // setText starts autocomplete filtering, so the dropdown is closed to keep
                    // suggestions from covering the map.
                    destination_Places.dismissDropDown();
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latLng)      // Sets the center of the map to the current location
                            .zoom(16)                   // Sets the zoom
                            .bearing(0)                // Sets the orientation of the camera to north
                            .tilt(0)                   // Sets the tilt of the camera to 0 degrees
                            .build();                   // Creates a CameraPosition from the builder
                    // Animating the camera also fires the camera-change listener from onResume,
                    // which geocodes the new centre again and overwrites the pickup.
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), null);
                    // curMapTypeIndex is 1, which selects MAP_TYPE_NORMAL.
                    mMap.setMapType(MAP_TYPES[curMapTypeIndex]);

                    mMap.setMyLocationEnabled(true);
                    mMap.getUiSettings().setZoomControlsEnabled(false);
                } catch (IOException e) {
                    Log.d("HireAndDriveFragmentNew", "check the current position button clicked=" + e);
                }catch (Exception e){
                    Log.d("HireAndDriveFragmentNew", "check the current position button clicked=" + e);
                }
            }
        });
        Spinner time_spinner = (Spinner) rootView.findViewById(R.id.time_spinner);
        // On each selection, recolours the spinner's visible item near-white and stores the
        // selected text in the static package_type.
        time_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                   @Override
                                                   public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                                                       ((TextView) parentView.getChildAt(0)).setTextColor(Color.rgb(249, 249, 249));
                                                       package_type = parentView.getSelectedItem().toString();
                                                       Log.d(TAG, "check the selected item=" + package_type);

                                                   }

                                                   @Override
                                                   public void onNothingSelected(AdapterView<?> parent) {

                                                   }

                                               }
        );

        // Loads the font from assets once and applies it to each text view, field and button found
        // below.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Raleway-Regular.ttf");
        pickup_date_time = (TextView) rootView.findViewById(R.id.pick_up_time);
        pickup_date_time.setTypeface(typeFace);
        pick_up = (TextView) rootView.findViewById(R.id.pick_up_point);
        pick_up.setTypeface(typeFace);
        arrival_time = (TextView) rootView.findViewById(R.id.arrival_time);
        arrival_time.setTypeface(typeFace);

        date_time_text = (RelativeLayout) rootView.findViewById(R.id.date_time_text);
        layout = (RelativeLayout) rootView.findViewById(R.id.layout);
        time_duration_layout = (RelativeLayout) rootView.findViewById(R.id.time_duration_layout);
        pick_up_layout = (RelativeLayout) rootView.findViewById(R.id.pick_up_layout);
        book_layout = (LinearLayout) rootView.findViewById(R.id.book_layout);
        confirm_layout = (LinearLayout) rootView.findViewById(R.id.confirm_layout);
        destination_Places = (AutoCompleteTextView) rootView.findViewById(R.id.auto);
        destination_Places.setTypeface(typeFace);
        cancel = (Button) rootView.findViewById(R.id.cancel);
        cancel.setTypeface(typeFace);
        confirm = (Button) rootView.findViewById(R.id.confirm);
        confirm.setTypeface(typeFace);
        // Only the keyboard's search action triggers a geocoding search; returning true consumes
        // it, while other actions pass through unhandled.
        destination_Places.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    performSearch();

                    handled = true;
                }
                return handled;
            }
        });

        TextView time_txt = (TextView) rootView.findViewById(R.id.time_txt);
        time_txt.setTypeface(typeFace);
        TextView pickup_txt = (TextView) rootView.findViewById(R.id.pickup_txt);
        pickup_txt.setTypeface(typeFace);
        // Supplies place suggestions as the user types into the address field.
        destination_Places.setAdapter(new PlacesAutoCompleteAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line));
        user_id = sharedPreferences.getString("user_id", "default");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the screen to its starting state: helper view and top layout visible,
                // date/time, confirm, duration and pickup panels hidden, and the address field
                // editable again.
                View view=rootView.findViewById(R.id.view2);
                view.setVisibility(View.VISIBLE);
                layout.setVisibility(View.VISIBLE);
                date_time_text.setVisibility(View.GONE);
                book_layout.setVisibility(View.VISIBLE);
                confirm_layout.setVisibility(View.GONE);
                time_duration_layout.setVisibility(View.GONE);
                pick_up_layout.setVisibility(View.GONE);
                destination_Places.setEnabled(true);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the booking values collected so far to the payment dialog; booking_type,
                // pickup_date and pickup_time come from whichever of book now or book later ran
                // last.
                layout.setVisibility(View.VISIBLE);
                PaymentTypeFragment dFragment = new PaymentTypeFragment();
                Bundle args = new Bundle();
                args.putString("user_id", user_id);
                args.putString("destination_Places", destination_Places.getText().toString());
                args.putString("pickup_lat", pickup_lat + "");
                args.putString("pickup_long", pickup_long + "");
                args.putString("booking_type", booking_type);
                args.putString("pickup_date", pickup_date);
                args.putString("pickup_time", pickup_time);
                args.putString("package_type", "");
                args.putString("payment_type", payment_type);
                dFragment.setArguments(args);
                // Show DialogFragment
                dFragment.show(getActivity().getSupportFragmentManager(), "Dialog Fragment");

            }
        });
        Button book_later = (Button) rootView.findViewById(R.id.book_later);
        book_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty address only logs; no picker opens and no state changes.
                if (destination_Places.getText().toString().equals("")) {
                    Log.d(TAG, "chec kthe auto complete text=" + destination_Places.getText().toString());
                } else {
                    // Marks the booking as scheduled before the picker opens, so it stays
                    // "prebook" even if the picker is then cancelled.
                    booking_type = "prebook";
                    custom = new CustomDateTimePicker(getActivity(),

                            new CustomDateTimePicker.ICustomDateTimeListener() {

                                @Override
                                public void onSet(Dialog dialog, Calendar calendarSelected,
                                                  Date dateSelected, int year, String monthFullName,
                                                  String monthShortName, int monthNumber, int date,
                                                  String weekDayFullName, String weekDayShortName,
                                                  int hour24, int hour12, int min, int sec,
                                                  String AM_PM, long _timeInMillies) {
                                    // monthNumber is zero-based here, so 0 becomes month 1; the
                                    // day is read from the calendar, and neither part is
                                    // zero-padded, so day 5 is written as "5".
                                    pickup_date = year + "-" + (monthNumber + 1) + "-" + calendarSelected.get(Calendar.DAY_OF_MONTH);
                                    // Twelve-hour time with unpadded minutes: hour12 3, min 7 and
                                    // PM give "3:7 PM".
                                    pickup_time = hour12 + ":" + min + " " + AM_PM;
                                    Log.d(TAG, "check the date and time=" + calendarSelected.get(Calendar.DAY_OF_MONTH) + "/" + (monthNumber + 1) + "/" + year
                                            + ", " + hour12 + ":" + min
                                            + " " + AM_PM);
                                    // Switches to the confirm panel with the pickup shown and the
                                    // arrival estimate hidden, since no driver search runs for
                                    // scheduled bookings.
                                    date_time_text.setVisibility(View.VISIBLE);
                                    book_layout.setVisibility(View.GONE);
                                    confirm_layout.setVisibility(View.VISIBLE);
                                    destination_Places.setEnabled(false);
                                    pick_up_layout.setVisibility(View.VISIBLE);
                                    arrival_time.setVisibility(View.GONE);
                                    pick_up.setText(destination_Places.getText().toString());

                                    final View view = rootView.findViewById(R.id.view2);
                                    view.setVisibility(View.GONE);
                                    pickup_date_time.setText(calendarSelected.get(Calendar.DAY_OF_MONTH) + "/" + (monthNumber + 1) + "/" + year
                                            + ", " + hour12 + ":" + min
                                            + " " + AM_PM);

                                }

                                @Override
                                public void onCancel() {

                                }
                            });

                    /**
                     * Pass Directly current time format it will return AM and PM if you set
                     * false
                     */
                    custom.set24HourFormat(false);
            /**
             * Pass Directly current data and time to show when it pops up
             */
                    custom.setDate(Calendar.getInstance());
                    // Opens the picker; the chosen values arrive only through onSet.
                    custom.showDialog();
                }

            }
        });
        Button book_now = (Button) rootView.findViewById(R.id.book_now);
        book_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // view2 is hidden even when the address is empty and nothing else happens.
                View view = rootView.findViewById(R.id.view2);
                view.setVisibility(View.GONE);
                if (destination_Places.getText().toString().equals("")) {
                    Log.d(TAG, "chec kthe auto complete text=" + destination_Places.getText().toString());
                } else {
                    // Starts the driver search first; its reply later fills the pickup text and
                    // arrival estimate, which are made visible below.
                    driverLocation(user_id, pickup_lat + "", pickup_long + "");
                    // Empty date and time mark an immediate booking when confirm passes them on.
                    pickup_date = "";
                    pickup_time = "";
                    booking_type = "booknow";
                    book_layout.setVisibility(View.GONE);
                    layout.setVisibility(View.GONE);
                    confirm_layout.setVisibility(View.VISIBLE);
                    destination_Places.setEnabled(false);
                    pick_up_layout.setVisibility(View.VISIBLE);
                    arrival_time.setVisibility(View.VISIBLE);

                }
            }
        });
        }catch (Exception e){

         }
        return rootView;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d(TAG, "check the home fregamnt menu");
        super.onCreateOptionsMenu(menu, inflater);
        // Clears entries added by the activity or other fragments before inflating this screen's
        // menu; below Honeycomb the menu stays empty.
        menu.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            inflater.inflate(R.menu.menu_main, menu);
        }

    }

    /**
     * Forward-geocodes the typed text, takes the first of up to five matches as the pickup and
     * centres the map on it.
     */
    private void performSearch() {
        Geocoder coder = new Geocoder(getActivity());
        List<Address> address;

        try {
            // May throw an IOException
            address = coder.getFromLocationName(destination_Places.getText().toString(), 5);
            // An empty result throws here and is swallowed by the general catch, leaving pickup
            // and camera unchanged.
            Address location = address.get(0);
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            pickup_lat = location.getLatitude();
            pickup_long = location.getLongitude();

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng)      // Sets the center of the map to the found place
                    .zoom(16)                   // Sets the zoom
                    .bearing(0)                // Sets the orientation of the camera to north
                    .tilt(0)                   // Sets the tilt of the camera to 0 degrees
                    .build();                   // Creates a CameraPosition from the builder
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), null);
            mMap.setMapType(MAP_TYPES[curMapTypeIndex]);
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setZoomControlsEnabled(false);
        } catch (IOException e) {
        } catch (Exception e) {
        }
    }

    /**
     * Posts the customer id and coordinates to the driver-search endpoint; on reply it shows the
     * arrival estimate and adds markers for each listed driver. Called from book now, from
     * initCamera and from the web-geocode fallback.
     */
    public void driverLocation(final String customer_id, final String customer_lat, final String customer_lng) {
        // Requests go through the shared queue provided by ApiLink.
        RequestQueue queue = ApiLink.requestQueue(getActivity());
        // Making string request
        StringRequest sr = new StringRequest(com.android.volley.Request.Method.POST,
                DRIVER_URL,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d(TAG, "check the respose from teh server for driver location=" + response);
                    // Expects an object with a driver_network array and a nearest_driver_time
                    // value; a missing key throws JSONException, which is logged, and no text or
                    // markers change.
                    JSONObject obj = new JSONObject(response);
                    JSONArray arr = obj.getJSONArray("driver_network");
                    driver_arrival_time = obj.getString("nearest_driver_time");
                    // 15 minutes are added to the nearest driver's time
                    int add = Integer.parseInt(driver_arrival_time) + 15;
                    Log.d(TAG, "check the driver arrival time=" + add);
                    pick_up.setText(destination_Places.getText().toString());
                    arrival_time.setText("Estimated time of arrival " + add + " minutes");
                    // Each driver is handled in its own try, so one bad entry is logged and the
                    // rest still get markers.
                    for (int i = 0; i <= arr.length() - 1; i++) {
                        JSONObject ob = arr.getJSONObject(i);
                        Log.d(TAG, "response from server for tool_bar_rating=" + obj.getJSONArray("driver_network"));
                        try {
                            LatLng randomLocation
                                    = new LatLng(ob.getDouble("driver_lat"),
                                    ob.getDouble("driver_long"));
                            String driver_name = ob.getString("driver_name").toString();
                            // Adds a marker titled with the driver's name; a second marker at the
                            // same position carries the snippet text folded into its title.
                            mMap.addMarker(new MarkerOptions()
                                    .position(randomLocation)
                                    .title(driver_name)
                                    .snippet("3.5")
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon)));
                            mMap.addMarker(new MarkerOptions()
                                    .position(randomLocation)
                                    .title(driver_name + " 3.5")
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon)));

                        } catch (NumberFormatException e) {
                            Log.d(TAG, "check the NumberFormatException is=" + e);
                        } catch (NullPointerException e) {
                            Log.d(TAG, "check the NullPointerException is=" + e);
                        } catch (Exception e) {
                            Log.d(TAG, "check the exception is=" + e);
                        }

                    }

                } catch (JSONException e) {
                    Log.d(TAG, "Login json error is=" + e);
                } catch (NullPointerException e) {
                    Log.d(TAG, "Login Nullpointer error is=" + e);
                }
                catch(Exception e){
                    Log.d(TAG, "Login error is=" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "response from server for registration=" + error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these entries as the POST body.
                Map<String, String> jsonParams = new HashMap<String, String>();
                jsonParams.put("customer_id", customer_id);
                jsonParams.put("customer_lat", customer_lat);
                jsonParams.put("customer_lng", customer_lng);
                Log.d(TAG, "check the customer lat long=" + customer_lat + " " + customer_lng);
                return jsonParams;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Declares the form encoding that matches the body built in getParams.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Allows 50 seconds per attempt, with Volley's default retry count and backoff multiplier.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        queue.add(sr);
    }

    private void initImageLoader() {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        //  ImageLoaderConfiguration.createDefault(this);
        // method.

        final int cacheSize;
        // The memory budget is one eighth of the app's memory class in megabytes: memClass 64
        // gives 8 MB, that is 8388608 bytes, and integer division makes 24 give 3 MB.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            final int memClass = ((ActivityManager) getActivity()
                    .getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            cacheSize = memClass / 8 * 1024 * 1024;
        } else {
            // Older platforms get a fixed 2 MB, 2097152 bytes.
            cacheSize = 1024 * 1024 * 2;
        }


        // The FIFO cache is capped 1000000 bytes below cacheSize, so 8388608 gives 7388608 and the
        // 2 MB fallback gives 1097152. Five threads at reduced priority, one size per image in
        // memory, MD5-named disc files, and LIFO order so the newest requests load first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getActivity())
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheSize(cacheSize)
                .memoryCache(
                        new FIFOLimitedMemoryCache(cacheSize - 1000000))
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).enableLogging()
                .build();

        // Initialises the process-wide ImageLoader singleton with this configuration.
        ImageLoader.getInstance().init(config);
    }

    private void initListeners() {
        // Routes marker and info-window clicks to onMarkerClick and onInfoWindowClick on this
        // fragment.
        mMap.setOnMarkerClickListener(this);

        mMap.setOnInfoWindowClickListener(this);

    }

    /**
     * Detaches both listeners so the map no longer calls back into this fragment; skipped when no
     * map was obtained.
     */
    private void removeListeners() {
        if (mMap != null){
            mMap.setOnMarkerClickListener(null);
            mMap.setOnInfoWindowClickListener(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown, so the listeners stay attached until the fragment is
        // destroyed.
        removeListeners();
    }

    /**
     * Map types in a fixed order; curMapTypeIndex picks one when the camera is set up.
     */
    private final int[] MAP_TYPES = {GoogleMap.MAP_TYPE_SATELLITE,
            GoogleMap.MAP_TYPE_NORMAL,
            GoogleMap.MAP_TYPE_HYBRID,
            GoogleMap.MAP_TYPE_TERRAIN,
            GoogleMap.MAP_TYPE_NONE};
    /**
     * Stays 1, the normal map, because nothing in this class changes it.
     */
    private int curMapTypeIndex = 1;

    /**
     * Centres the map on the given location, makes it the pickup, reverse-geocodes it into the
     * address field and then starts a driver search there. If the Geocoder fails or finds nothing,
     * the web fallback fills the text and starts the driver search instead.
     */
    private void initCamera(Location location) {
        // A null map only skips the camera step; the geocoding below still runs.
        try {
            CameraPosition position = CameraPosition.builder()
                    .target(new LatLng(location.getLatitude(),
                            location.getLongitude()))
                    .zoom(16f)
                    .bearing(0.0f)
                    .tilt(0.0f)
                    .build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), null);
            mMap.setMapType(MAP_TYPES[curMapTypeIndex]);

            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setZoomControlsEnabled(false);
        } catch (NullPointerException e) {

        }
        Geocoder geocoder;

        geocoder = new Geocoder(getActivity());
        try {
            pickup_lat = location.getLatitude();
            pickup_long = location.getLongitude();
            Log.d("TAG", "check the address=" + location.getLatitude() + " " + location.getLongitude());
            // Asks for at most one result; an empty list makes get(0) throw
            // IndexOutOfBoundsException, which routes to the web fallback.
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            String address = addresses.get(0).getAddressLine(0);
            String address1 = addresses.get(0).getAddressLine(1);
            String city = addresses.get(0).getLocality();
            String state = addresses.get(0).getAdminArea();
            String country = addresses.get(0).getCountryName();
            destination_Places.setText(address + " " + address1 + " " + city + " " + state + " " + country);
            Log.d("TAG", "check the address=1");
            // The driver search runs only once an address was found, either here or in the
            // fallback.
            driverLocation(user_id, location.getLatitude() + "", location.getLongitude() + "");
        }  catch (IOException | IndexOutOfBoundsException e) {
            Log.d("TAG", "check the address=" + e + " " + location.getLatitude() + " " + location.getLongitude());
            // Geocoder failed or found no address, fall back to the web geocoding service
            getAddressFromGoogleApiCreate(location.getLatitude(), location.getLongitude());
        } catch (NullPointerException e) {
        }
    }

    /**
     * Web reverse geocoding for initCamera: takes the first result's formatted_address, then
     * starts the driver search at the same coordinates.
     */
    private void getAddressFromGoogleApiCreate(final double lat , final double lng) {
        // For example lat 1.5 and lng 2.25 append "1.5,2.25&sensor=true" to the base URL.
        String url= URL+lat+","+lng+"&sensor=true";
        RequestQueue queue = ApiLink.requestQueue(getActivity());


        // Making json object request
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(com.android.volley.Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("TAG","check the response from the server="+response);
                    // No results makes getJSONObject(0) throw; the catch only logs, so neither the
                    // address nor the driver search happens.
                    JSONObject obj = response.getJSONArray("results").getJSONObject(0);
                    Log.d("tag","check the address="+obj.getString("formatted_address"));
                    destination_Places.setText(obj.getString("formatted_address"));
                    driverLocation(user_id, lat + "", lng + "");

                }catch (Exception e){
                    Log.d("TAG","check the response from the server="+1+"="+e);

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Log error message
                Log.d("TAG","check the json responce=="+1+"-"+error);
            }
        });

        // Allows 100 seconds per attempt, and caching is off so each position gets a fresh lookup.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // set if response has to be cached or not
        jsonObjReq.setShouldCache(false);
        queue.add(jsonObjReq);
    }

    /**
     * Same lookup as above but only fills the address field; the camera listener uses it, so
     * panning the map does not start a driver search.
     */
    private void getAddressFromGoogleApi(double lat , double lng) {
        String url= URL+lat+","+lng+"&sensor=true";
        RequestQueue queue = ApiLink.requestQueue(getActivity());


        // Making json object request
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(com.android.volley.Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("TAG","check the response from the server="+response);
                    JSONObject obj = response.getJSONArray("results").getJSONObject(0);
                    Log.d("tag","check the address="+obj.getString("formatted_address"));
                    destination_Places.setText(obj.getString("formatted_address"));

                }catch (Exception e){
                    Log.d("TAG","check the response from the server="+1+"="+e);

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Log error message
                Log.d("TAG","check the json responce=="+1+"-"+error);
            }
        });

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // set if response has to be cached or not
        jsonObjReq.setShouldCache(false);
        queue.add(jsonObjReq);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects each time the fragment starts; the outcome arrives in onConnected or
        // onConnectionFailed.
        mGoogleApiClient.connect();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Disconnects only when already connected, so a stop during a pending connect leaves the
        // client as it is.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The last known location can be null when no fix exists; the log line then throws, and
        // the catch builds a location from GpsTracker instead.
        mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        try {
            Log.d("TAG", "check the value of mCurrentLocation=" + mCurrentLocation.getLatitude() + " " + mCurrentLocation.getLongitude());
            initCamera(mCurrentLocation);
        } catch (NullPointerException e){
            GpsTracker gps = new GpsTracker(getActivity());
            mCurrentLocation = new Location("");
            mCurrentLocation.setLatitude(gps.getLatitude());
            mCurrentLocation.setLongitude(gps.getLongitude());
            // Both branches end in initCamera, so the camera, pickup, address and first driver
            // search are always seeded once connected.
            initCamera(mCurrentLocation);
        }
    }


    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("TAG", "check the connection failed");
        // Fixed fallback position when location services are unavailable
        mCurrentLocation = new Location("");
        // Falls back to fixed coordinates so the map, address and driver search still start
        // without location services.
        mCurrentLocation.setLatitude(28.554178);
        mCurrentLocation.setLongitude(77.251292);
        initCamera(mCurrentLocation);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Installed on each resume. Every camera movement, including the animations started by
        // initCamera, performSearch and the my-location button, re-derives the pickup from the
        // centre of the visible region.
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                // Each camera change creates a GpsTracker and shows the settings prompt while GPS
                // is off.
                GpsTracker gps = new GpsTracker(getActivity());
                if(!gps.isGPSEnabled){
                    gps.showSettingsAlert();
                }
                LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
                Geocoder geocoder;

                geocoder = new Geocoder(getActivity());
                try {
                    pickup_lat = bounds.getCenter().latitude;
                    pickup_long = bounds.getCenter().longitude;
                    Log.d("TAG","check the address="+bounds.getCenter().latitude+" "+bounds.getCenter().longitude);
                    // Asks for one address; on IOException or an empty result, the web lookup
                    // fills only the address field and the pickup keeps the centre coordinates set
                    // above.
                    List<Address> addresses = geocoder.getFromLocation(bounds.getCenter().latitude, bounds.getCenter().longitude, 1);
                    String address = addresses.get(0).getAddressLine(0);
                    String address1 = addresses.get(0).getAddressLine(1);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    destination_Places.setText(address+" "+address1+" "+city+" "+state+" "+country);
                    Log.d("TAG","check the address=11==="+address1);
                } catch (IOException | IndexOutOfBoundsException ex) {
                    Log.d("TAG", "check the address=" + ex + " " + bounds.getCenter().latitude + " " + bounds.getCenter().longitude);
                    getAddressFromGoogleApi(bounds.getCenter().latitude,bounds.getCenter().longitude);
                } catch (NullPointerException exc) {
                }
            }
        });
    }
    @Override
    public void onInfoWindowClick(Marker marker) {
        // Tapping an info window only shows a short toast.
        Toast.makeText(getActivity(), "Clicked on marker", Toast.LENGTH_SHORT).show();

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        // Returning true consumes the click, so the map's default camera move to the marker is
        // skipped and the info window is opened here instead.
        return true;
    }
}
