/*
 * Fetches a fare chart from a server with a form-encoded POST, parses it into a list of City
 * objects that each hold hourly rates, lists the city names in a spinner, and shows the chosen
 * city's hour and price rows in a grid with service tax and night charge lines. onAttach keeps the
 * Context and onCreateView reads the stored user id, starts the request, binds the views and
 * installs the spinner listener. The response listener rebuilds the shared cities list and sets a
 * CustomAdapter on the spinner. Each spinner selection then builds a MyCustomAdapter from that
 * city's rates. The spinner listener looks up its city by position in cities, so the spinner
 * adapter has to wrap that same list.
 */
package com.milerio.smarttube.milerio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.milerio.smarttube.R;
import com.milerio.smarttube.model.City;
import com.milerio.smarttube.model.PriceChartItemObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FareChartFragment extends Fragment {
    static final String TAG = "FareChartFragment";
    CustomAdapter adapter;
    GridView grid_view;

    Spinner city_spinner;
    Resources res;
    Context ctx;
    /**
     * Shared by the response callback, which clears and refills it, and the spinner listener,
     * which indexes it by the selected position.
     */
    ArrayList<City> cities = new ArrayList<City>();
    TextView message;
    /**
     * Static and set in onCreateView, then read in getParams when Volley builds the request body.
     */
    static String customer_id;
    TextView tex_text, night_charge_text;
    /**
     * Endpoint for the fare request; onResponse parses its reply.
     */
    final String GET_URL = "http://203.0.113.10/driverbudvtwo/customer/pricedetail.php";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.price_chart_fragment, container, false);
        MainActivity.check_back = false;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Falls back to an empty string when no user id is stored, and that empty value is what
        // gets posted.
        customer_id = pref.getString("user_id", "");
        // The request starts before the views below are looked up, so the response listener's use
        // of city_spinner relies on the callback arriving after onCreateView has assigned them.
        getPriceFromServer();
        grid_view = (GridView) rootView.findViewById(R.id.price_list_view);
        message = (TextView) rootView.findViewById(R.id.message);
        tex_text = (TextView) rootView.findViewById(R.id.tex);
        night_charge_text = (TextView) rootView.findViewById(R.id.night_charge);
        city_spinner = (Spinner) rootView.findViewById(R.id.spinner2);
        res = getResources();
        city_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View v, int position, long id) {
                ((TextView) v.findViewById(R.id.city_name)).getText().toString();

                Log.d(TAG, "check the city name===" + cities.get(position).getCityArray().size());
                // A city with an empty rate list gets the message view instead of the grid and the
                // two charge lines.
                if (cities.get(position).getCityArray().size() > 0) {
                    message.setVisibility(View.GONE);
                    grid_view.setVisibility(View.VISIBLE);
                    tex_text.setVisibility(View.VISIBLE);
                    night_charge_text.setVisibility(View.VISIBLE);
                    // Every rate item of a city carries the same tax and night-charge text, copied
                    // at parse time, so reading item 0 is enough.
                    tex_text.setText(cities.get(position).getCityArray().get(0).getServiceTex());
                    night_charge_text.setText(cities.get(position).getCityArray().get(0).getNightCharge());

                    // A fresh list and adapter are built on each selection, and the new adapter
                    // replaces the grid's previous one.
                    ArrayList<PriceChartItemObject> priceList = new ArrayList<PriceChartItemObject>();
                    for (int i = 0; i < cities.get(position).getCityArray().size(); i++) {
                        String hour = cities.get(position).getCityArray().get(i).getHour();
                        String rate = cities.get(position).getCityArray().get(i).getPrice();

                        PriceChartItemObject _price = new PriceChartItemObject(hour, rate);
                        priceList.add(_price);
                    }

                    ListAdapter listAdapter = new MyCustomAdapter(getActivity(),
                            R.layout.price_list_item, priceList);
                    // Set adapter to GridView
                    grid_view.setAdapter(listAdapter);
                } else {
                    message.setVisibility(View.VISIBLE);
                    grid_view.setVisibility(View.GONE);
                    tex_text.setVisibility(View.GONE);
                    night_charge_text.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        return rootView;
    }

    /**
     * Logcat cuts off long entries, so the text is logged in 4000-character chunks by recursion.
     * For 9000 characters it logs 0 to 4000 and 4000 to 8000 with the "=2=" prefix, then the last
     * 1000 with "=1=". A null string throws at length().
     */
    public static void logMessage(String TAG, String string) {
        if (string.length() > 4000) {
            Log.d(TAG, "response from server for getPriceFromServer=2=" + string.substring(0, 4000));
            logMessage(TAG, string.substring(4000));
        } else {
            Log.d(TAG, "response from server for getPriceFromServer=1=" + string);
        }

    }

    private void getPriceFromServer() {
        // The dialog is dismissed in both the success and error listeners, so it closes whatever
        // the outcome.
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.show();
        RequestQueue queue = ApiLink.requestQueue(getActivity());
        // Request a string response from the provided URL.
        StringRequest sr = new StringRequest(Request.Method.POST, GET_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                logMessage(TAG, response);
                try {
                    final JSONObject obj = new JSONObject(response);
                    // Only status "ok" updates the data. Any other status leaves cities and the
                    // spinner as they were.
                    if (obj.getString("status").equals("ok")) {
                        JSONArray arr = obj.getJSONArray("rate_list");
                        int len = arr.length();
                        // extra must hold at least two objects: index 0 is read as the service tax
                        // and index 1 as the night charge. With fewer, the outer catch handles the
                        // exception before cities is cleared, so the old data stays.
                        JSONArray service_tex_arr = obj.getJSONArray("extra");
                        String service_tex_type = service_tex_arr.getJSONObject(0).getString("type");
                        String night_charge_type = service_tex_arr.getJSONObject(1).getString("type");
                        String service_tex = "";
                        String night_charge = "";
                        // The tax text is only built when the type matches exactly, otherwise it
                        // stays empty. The rate and base strings are joined with no separator,
                        // then the fixed suffix is added.
                        if (service_tex_type.equals("Service Tax")) {
                            service_tex = service_tex_arr.getJSONObject(0).getString("rate") + service_tex_arr.getJSONObject(0).getString("base") + " service tax component in all bookings";
                        }
                        if (night_charge_type.equals("Night Charge")) {
                            // Gives "Night charge - <base> - Rs.<rate>" and stays empty when the
                            // type does not match.
                            night_charge = "Night charge - " + service_tex_arr.getJSONObject(1).getString("base") + " - Rs." + service_tex_arr.getJSONObject(1).getString("rate");
                        }


                        // Cleared before the rebuild so that a repeated response does not add
                        // duplicate cities.
                        cities.clear();
                        for (int i = 0; i < len; i++) {
                            JSONObject obj1 = arr.getJSONObject(i);
                            String city_name_new = obj1.getString("city");
                            final City city = new City();
                            city.setCity(city_name_new);

                            // If "rate" is missing or malformed, the inner catch only logs, and
                            // the city is still added without setCityArray having been called.
                            ArrayList<PriceChartItemObject> rates = null;
                            try {

                                final JSONArray jsonArrays = obj1.getJSONArray("rate");
                                rates = new ArrayList<PriceChartItemObject>();
                                for (int k = 0; k < jsonArrays.length(); k++) {
                                    PriceChartItemObject rate = new PriceChartItemObject();
                                    JSONObject obj2 = jsonArrays.getJSONObject(k);
                                    rate.setHour(obj2.getString("time_in_hour"));
                                    rate.setPrice(obj2.getString("rate"));
                                    // The shared texts are stored on every item so that the
                                    // spinner listener can read them from item 0.
                                    rate.setNightCharge(night_charge);
                                    rate.setServiceTex(service_tex);
                                    rates.add(rate);

                                    Log.e(TAG, "price list is=1-" + rate);
                                }


                                city.setCityArray(rates);
                                Log.e(TAG, "price list is=" + city);

                            } catch (NullPointerException ie) {
                                Log.d(TAG, "check the NullPointerException exception=" + ie);

                            } catch (JSONException je) {
                                Log.d(TAG, "check the json exception=" + je);

                            } catch (Exception e) {
                                Log.d(TAG, "check the Exception exception=" + e);

                            }

                            Log.d(TAG, "check the valuews=" + city);
                            cities.add(city);


                            // The adapter is rebuilt and reset after each city is added, so the
                            // last pass covers the whole list. It uses ctx from onAttach and res
                            // from onCreateView.
                            adapter = new CustomAdapter(ctx, R.layout.spinner_rows, cities, res);

                            city_spinner.setAdapter(adapter);
                        }


                    }
                } catch (final JSONException jsonError) {
                    Log.d(TAG, "getPriceFromServer json error is=" + jsonError);

                } catch (final NullPointerException ne) {
                    Log.d(TAG, "getPriceFromServer Nullpointer error is=" + ne);

                } catch (final Exception ee) {
                    Log.d(TAG, "getPriceFromServer error is=" + ee);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the dialog is dismissed and the error is logged.
                // Nothing is shown to the user.
                pDialog.dismiss();
                Log.d(TAG, "response from server for tool_bar_rating=" + error);
            }


        }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> jsonParams = new HashMap<String, String>();
                jsonParams.put("user_id", customer_id);
                Log.d(TAG, "response from server for getPriceFromServer=" + jsonParams);
                return jsonParams;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The content type matches the form-encoded body built from getParams.
                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;
            }
        };
        // Each attempt waits up to 50000 ms, with Volley's default retry count and backoff
        // multiplier.
        sr.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        queue.add(sr);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d(TAG, "check the home fregamnt menu");
        super.onCreateOptionsMenu(menu, inflater);
        // Existing items are cleared first so that only this fragment's menu remains. The menu is
        // inflated only on Honeycomb and later.
        menu.clear();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            inflater.inflate(R.menu.sample_actions, menu);

        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building the spinner adapter in the response callback.
        this.ctx = context;
    }


    /**
     * Declared over String but given the raw City list. getCustomView casts each element back to
     * City, and both the closed spinner and its dropdown use the same row layout.
     */
    class CustomAdapter extends ArrayAdapter<String> {
        private Context activity;
        private ArrayList data;
        public Resources res;
        City tempValues = null;
        LayoutInflater inflater;

        /*************  CustomAdapter Constructor *****************/
        public CustomAdapter(
                Context activitySpinner,
                int textViewResourceId,
                ArrayList objects,
                Resources resLocal
        ) {
            super(activitySpinner, textViewResourceId, objects);

            /********** Take passed values **********/
            activity = activitySpinner;
            data = objects;
            res = resLocal;

            /***********  Layout inflator to call external xml layout () **********************/
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {


            // A new row is inflated on every call and convertView is never reused.
            View row = inflater.inflate(R.layout.spinner_rows, parent, false);
            Log.d(TAG, "check teh adapter call or not= ");
            /***** Get each Model object from Arraylist ********/
            tempValues = null;
            // The cast only holds because the adapter is built from the cities list.
            tempValues = (City) data.get(position);

            // Each row shows only the city name.
            TextView city_name = (TextView) row.findViewById(R.id.city_name);

            // Set values for spinner each row
            city_name.setText(tempValues.getCity());


            return row;
        }
    }


    /**
     * Displays hour and price pairs in the grid, reading them from its own copy of the list. The
     * superclass gets the same list, which supplies the item count.
     */
    private class MyCustomAdapter extends ArrayAdapter<PriceChartItemObject> {

        ArrayList<PriceChartItemObject> priceListNew = new ArrayList<PriceChartItemObject>();

        /*************  MyCustomAdapter Constructor *****************/
        public MyCustomAdapter(Context context, int textViewResourceId,
                               ArrayList<PriceChartItemObject> stateList) {
            super(context, textViewResourceId, stateList);
            // The copy is filled once at construction, so the grid shows the rates as they were
            // when the adapter was built.
            this.priceListNew.addAll(stateList);
        }

        /**
         * Caches the two TextViews on a recycled row so findViewById runs once per inflated view.
         */
        private class ViewHolder {
            TextView hour;
            TextView price;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            Log.v("ConvertView", String.valueOf(position));

            // A row is inflated only when there is no view to recycle. Recycled rows get their
            // holder back from the tag.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.price_list_item, null);

                holder = new ViewHolder();
                holder.hour = (TextView) convertView.findViewById(R.id.hour);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PriceChartItemObject price_chart = priceListNew.get(position);
            // Price "250" and hour "4" display as "₹250" and "4 hour".
            holder.price.setText("\u20B9" + price_chart.getPrice());
            holder.hour.setText(price_chart.getHour() + " hour");

            return convertView;
        }

    }


}
