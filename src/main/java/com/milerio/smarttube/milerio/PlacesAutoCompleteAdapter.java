/*
 * Feeds an autocomplete text field with place descriptions fetched from the places autocomplete
 * web service. The view's filter runs performFiltering on a background thread, which calls
 * autocomplete to fetch and parse the predictions. publishResults then swaps them into resultList
 * on the UI thread, and getCount and getItem read that list instead of the ArrayAdapter's own
 * items.
 */
package com.milerio.smarttube.milerio;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// Suggestions for the pickup field from the places web service
public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
    static final String TAG = "PlacesAutoComplete";
    static final String PLACES_URL = "http://maps.googleapis.com/maps/api/place/autocomplete/json?input=";
    /**
     * The list is only ever replaced as a whole in publishResults, never edited in place; it
     * starts empty, so getCount returns 0 before the first query.
     */
    private ArrayList<String> resultList = new ArrayList<String>();

    public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public String getItem(int index) {
        return resultList.get(index);
    }

    // runs on the filter's own thread, so it reads the answer in place
    private ArrayList<String> autocomplete(String input) {
        ArrayList<String> predictions = new ArrayList<String>();
        HttpURLConnection conn = null;
        try {
            // URL-encoding keeps spaces and symbols in the typed text from breaking the query; for
            // example, ab cd is sent as ab+cd.
            conn = (HttpURLConnection) new URL(PLACES_URL + URLEncoder.encode(input, "utf8")).openConnection();
            StringBuilder jsonResults = new StringBuilder();
            InputStreamReader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
            char[] buff = new char[1024];
            for (int read; (read = in.read(buff)) != -1; ) {
                jsonResults.append(buff, 0, read);
            }
            // Only each prediction's description is kept. Any failure while connecting, reading or
            // parsing is logged, and whatever predictions were gathered by then, often none, are
            // returned.
            JSONArray arr = new JSONObject(jsonResults.toString()).getJSONArray("predictions");
            for (int i = 0; i < arr.length(); i++) {
                predictions.add(arr.getJSONObject(i).getString("description"));
            }
        } catch (Exception e) {
            Log.d(TAG, "check the places error=" + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return predictions;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves count at 0, which publishResults treats as no results.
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
                    // With zero results, resultList keeps its old entries and only the
                    // invalidation notice is sent.
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
