/*
 * Shows the signed-in customer's rides in a list, fetched from a server. onCreateView reads the
 * stored "user_id", starts the POST request through getRideDetails, and then builds the list, its
 * backing rowItems and the adapter. When the response arrives, its callback parses the "order"
 * array into RideItem rows, appends them to rowItems and notifies the adapter. A progress dialog
 * stays up until the request succeeds or fails.
 */
package com.milerio.smarttube.milerio;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.milerio.smarttube.Adapter.RideListAdapter;
import com.milerio.smarttube.R;
import com.milerio.smarttube.view.RideItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRide extends Fragment {
    /**
     * Static, so all instances share it; it is set in onCreateView and read later when Volley
     * calls getParams.
     */
    static String customer_id;
    ListView list;
    List<RideItem> rowItems;
    private RideListAdapter adapter;
    final String orderListUrl = "http://203.0.113.10/driverbudvtwo/customer/order-list.php";
    final String TAG = "MyRide";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.my_ride_fragment, container, false);
        Log.d(TAG,"check the MyRide activity");
        MainActivity.check_back = false;
        // Falls back to an empty string when no "user_id" is stored, and that empty value is still
        // posted.
        customer_id = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_id", "");
        getRideDetails();
        // The response callback writes to rowItems and adapter, so these fields must be set for
        // the callback to use them.
        list = (ListView) rootView.findViewById(R.id.my_rides);
        rowItems = new ArrayList<>();
        adapter = new RideListAdapter(getActivity(), rowItems);
        list.setAdapter(adapter);
        return rootView;
    }

    // Logs the content in chunks of at most 4000 characters.
    public static void largeLog(String tag, String content) {
        // Splits the text recursively into 4000-character pieces, so 9000 characters log as 4000,
        // 4000, then 1000. Full pieces get the "=123=" marker and the last piece gets "=1234=".
        if (content.length() > 4000) {
            Log.d(tag, "response from server for getProductDetails=123=" + content.substring(0, 4000));
            largeLog(tag, content.substring(4000));
        } else {
            Log.d(tag, "response from server for getProductDetails=1234=" + content);
        }
    }
    private void getRideDetails() {
       // Created per request and closed in both the success and error listeners.
       final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.show();
        RequestQueue queue = ApiLink.requestQueue(getActivity());
        StringRequest sr = new StringRequest(Request.Method.POST,orderListUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                largeLog(TAG, response);
                try {
                    JSONObject obj = new JSONObject(response);
                        // Reads each entry of the "order" array in order. A missing array or a
                        // missing field throws JSONException and skips the rest, including the
                        // adapter refresh.
                        for (int i = 0; i <= obj.getJSONArray("order").length() - 1; i++) {
                            Log.d(TAG, "driver id is=if condition= " + response);
                            JSONObject json= obj.getJSONArray("order").getJSONObject(i);
                            String booking_id= json.get("id").toString();
                            String driver_name= json.get("driver_name").toString();
                            String total_bill= json.get("total_cost").toString();
                            String pickup_address= json.get("pickup_address").toString();
                            String toatl_time= json.get("total_drive_time").toString();
                            String ride_status= json.get("ride_status").toString();
                            // Each field is kept as the text form of its JSON value.
                            RideItem item=new RideItem(booking_id, driver_name, total_bill, pickup_address, toatl_time,ride_status);
                            rowItems.add(item);
                        }
                        adapter.notifyDataSetChanged();
                } catch (JSONException ex){
                    Log.d(TAG,"check the jsonexception="+ex);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Closes the dialog on failure too, so a failed request does not leave it showing.
                pDialog.dismiss();
                Log.d(TAG, "response from server for registration=" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley builds the form body from this map, which holds only customer_id.
                Log.d(TAG,"customer id is="+customer_id);
                Map<String, String> jsonParams = new HashMap<String, String>();
                jsonParams.put("customer_id", customer_id);
                return jsonParams;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Declares the body as form-encoded, matching the parameters from getParams.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        // Sets a 50000 ms initial timeout per attempt, with Volley's default retry count and
        // backoff multiplier.
        sr.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(sr);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d(TAG,"check the home fregamnt menu");
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items already in the menu so that only this fragment's actions are shown.
        menu.clear();
        // The action-bar menu is inflated only on API level 11 (Honeycomb) and above.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Inflate the menu; this adds items to the action bar if it is present.
            inflater.inflate(R.menu.sample_actions, menu);
        }
    }
}
