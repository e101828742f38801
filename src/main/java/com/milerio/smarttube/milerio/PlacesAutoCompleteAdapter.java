package com.milerio.smarttube.milerio;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

// Suggestions for the pickup field from the places web service
public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
    static final String TAG = "PlacesAutoComplete";
    static final String PLACES_URL = "http://maps.googleapis.com/maps/api/place/autocomplete/json?input=";
    private ArrayList<String> resultList = new ArrayList<String>();
    private final RequestQueue queue;

    public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        queue = Volley.newRequestQueue(context);
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public String getItem(int index) {
        return resultList.get(index);
    }

    // runs on the filter's own thread, so it waits for the answer
    private ArrayList<String> autocomplete(String input) {
        ArrayList<String> predictions = new ArrayList<String>();
        try {
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    PLACES_URL + URLEncoder.encode(input, "utf8"), null, future, future);
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
            jsonObjReq.setShouldCache(false);
            queue.add(jsonObjReq);
            JSONArray arr = future.get(60, TimeUnit.SECONDS).getJSONArray("predictions");
            for (int i = 0; i < arr.length(); i++) {
                predictions.add(arr.getJSONObject(i).getString("description"));
            }
        } catch (Exception e) {
            Log.d(TAG, "check the places error=" + e);
        }
        return predictions;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    ArrayList<String> found = autocomplete(constraint.toString());
                    filterResults.values = found;
                    filterResults.count = found.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.count > 0) {
                    resultList = (ArrayList<String>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
