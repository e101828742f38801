/*
 * Shows a list of customer-care contacts that the user can call directly. When the view is
 * created, the fragment reads the stored user id and posts it to the customer-care endpoint
 * through a shared Volley queue. On a response with status "ok", it puts the first contact's email
 * in the header text and fills the list through a row adapter. Each row's Call button starts a
 * phone call to the number shown in that row. Parse failures and request errors are only logged,
 * so the list stays empty.
 */
package com.milerio.smarttube.milerio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.milerio.smarttube.R;
import com.milerio.smarttube.model.SupportItemObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallSupportFragment extends Fragment {

    final String TAG = "CallSupportFragment";
    /**
     * Endpoint expected to answer with a JSON object that has "status" and a "contact_list" array.
     */
    final String GET_URL = "http://203.0.113.10/driverbudvtwo/customer/customer-care.php";
    ListView listView;
    TextView email;
    /**
     * Static, so it is shared by every instance of this fragment, and each onCreateView overwrites
     * it before the request reads it in getParams.
     */
    static String customer_id;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.call_support_fragment, container, false);
        Log.d(TAG, "check the CallSupportFragment activity");
        // Cleared every time this screen's view is built.
        MainActivity.check_back = false;
        email = (TextView)rootView.findViewById(R.id.email);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        // Falls back to an empty string when no id was saved, and that empty value is still
        // posted.
        customer_id = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_id", "");

        // Called after listView and email are assigned, because the response callback writes to
        // both.
        getCustomerCareNumber();
        return rootView;
    }

    private void getCustomerCareNumber(){

        // Both the success and the error listener dismiss this dialog, so it closes however the
        // request ends.
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");

        pDialog.show();
        RequestQueue queue = ApiLink.requestQueue(getActivity());

        StringRequest sr = new StringRequest(Request.Method.POST, GET_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                pDialog.dismiss();
                Log.d(TAG, "response from server for getPriceFromServer=" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("status");

                    // Any status other than "ok" leaves the header and the list untouched.
                    if (status.equals("ok")) {
                        JSONArray arr = obj.getJSONArray("contact_list");
                        int len = arr.length();
                        ArrayList<SupportItemObject> priceList = new ArrayList<>();

                        // The header uses only element 0. If contact_list is empty,
                        // getJSONObject(0) throws a JSONException, which the catch below logs, and
                        // no adapter is set.
                        email.setText("Email Id: "+arr.getJSONObject(0).getString("email").toString());
                        for (int i = 0; i < len; i++) {

                            // Every element must have "city", "contact" and "email". A missing key
                            // throws partway through, and the list is lost because the adapter is
                            // only attached after the loop.
                            SupportItemObject _price = new SupportItemObject(arr.getJSONObject(i).getString("city").toString(),arr.getJSONObject(i).getString("contact").toString(),arr.getJSONObject(i).getString("email").toString());
                            priceList .add(_price);
                        }


                        MyCustomAdapter dataAdapter = new MyCustomAdapter(getActivity(),
                                R.layout.customer_care_item, priceList);
                        listView.setAdapter(dataAdapter);

                    }
                } catch (JSONException ex) {
                    // Exceptions are only logged here, and the dialog was already dismissed at the
                    // top of onResponse.
                    Log.d(TAG, "getPriceFromServer json error is=" + ex);
                } catch (NullPointerException ex) {
                    Log.d(TAG, "getPriceFromServer Nullpointer error is=" + ex);

                } catch (Exception ex) {
                    Log.d(TAG, "getPriceFromServer error is=" + ex);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Log.d(TAG, "response from server for tool_bar_rating=" + error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Sent as the form body, matching the urlencoded Content-Type header below.
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put("user_id", customer_id);
                Log.d(TAG, "response from server for getPriceFromServer=" + jsonParams);

                return jsonParams;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };


        // Initial timeout of 50000 ms, with Volley's default retry count and backoff multiplier.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adds the string request to the request queue
        queue.add(sr);

    }
    /**
     * Keeps its own copy of the list passed in, and getView reads rows from that copy.
     */
    private class MyCustomAdapter extends ArrayAdapter<SupportItemObject>{

        ArrayList<SupportItemObject> customer_care = new ArrayList<>();

        public MyCustomAdapter(Context context, int textViewResourceId,
                               ArrayList<SupportItemObject> stateList) {
            super(context, textViewResourceId, stateList);
            this.customer_care .addAll(stateList);
        }

        private class ViewHolder {
            TextView city;

            Button call;
            TextView number;
            TextView email;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Log.v("ConvertView", String.valueOf(position));

            ViewHolder holder = null;

            // A new row is inflated only when there is no recycled view, and its child views are
            // cached in a ViewHolder tag. Recycled rows reuse that tag.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.customer_care_item, null);

                holder = new ViewHolder();
                holder.call = (Button) convertView.findViewById(R.id.call);
                holder.number = (TextView) convertView.findViewById(R.id.number);
                holder.email = (TextView) convertView.findViewById(R.id.email);
                holder.city = (TextView) convertView.findViewById(R.id.city);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SupportItemObject price_chart = customer_care.get(position);
            holder.number.setText(price_chart .getNumber());
            holder.email.setText(price_chart .getEmail());
            holder.city.setText(price_chart .getCity());


            // A final copy is needed for the anonymous listener. Because the listener is replaced
            // on every getView, a recycled row dials the number bound to it at click time.
            final ViewHolder holder1 = holder;
            holder.call.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    callSupport(""+holder1.number.getText().toString());

                }

            });


            return convertView;

        }

    }
    /**
     * ACTION_CALL places the call straight away rather than opening the dialer with the number
     * filled in.
     */
    private void callSupport(String number) {
        Intent phoneCallIntent = new Intent(Intent.ACTION_CALL);
        phoneCallIntent.setData(Uri.parse("tel:" + number));
        startActivity(phoneCallIntent);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        Log.d(TAG, "check the home fregamnt menu");

        super.onCreateOptionsMenu(menu, inflater);
        // Clears the items that were added before this point, so only this fragment's actions
        // remain, and those are inflated only on API level 11 or higher.
        menu.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            inflater.inflate(R.menu. sample_actions, menu);

        }

    }
}
