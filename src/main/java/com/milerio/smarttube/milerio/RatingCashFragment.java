/*
 * Shows the msg and driver_name extras with a rating bar, and Submit posts the rating to the
 * driver-rating endpoint. sendRating shows a progress dialog and queues a form request on
 * ApiLink's queue; its parameters are read from the intent, the default shared preferences and the
 * rating bar when the request is built. On status ok the server's message is shown and the app
 * returns to MainActivity, clearing the screens above it. Any other status shows the server's
 * error and keeps this screen open for another try.
 */
package com.milerio.smarttube.milerio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.milerio.smarttube.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// An activity despite its name: thanks for the payment and asks for the driver's rating
public class RatingCashFragment extends FragmentActivity {
    final String TAG = "RatingCashFragment";
    static final String RATING_URL = ApiLink.customer + "driver-rating.php";
    RatingBar rating_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rating_cash);
        ((TextView) findViewById(R.id.message)).setText(getIntent().getStringExtra("msg"));
        ((TextView) findViewById(R.id.driver_name)).setText(getIntent().getStringExtra("driver_name"));
        rating_bar = (RatingBar) findViewById(R.id.rating_bar);
        Button submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRating();
            }
        });
    }

    private void sendRating() {
        final ProgressDialog pDialog = new ProgressDialog(RatingCashFragment.this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        RequestQueue queue = ApiLink.requestQueue(RatingCashFragment.this);
        StringRequest sr = new StringRequest(Request.Method.POST, RATING_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                Log.d(TAG, "response from server for sendRating=" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status").equals("ok")) {
                        Toast.makeText(RatingCashFragment.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                        Intent in = new Intent(RatingCashFragment.this, MainActivity.class);
                        // CLEAR_TOP removes the trip screens above an existing MainActivity, so
                        // back from booking does not return to this rating screen.
                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(in);
                        finish();
                    } else {
                        Toast.makeText(RatingCashFragment.this, obj.getString("error"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException ex) {
                    // An unparseable reply is only logged; the progress dialog is already
                    // dismissed and the screen stays as it was.
                    Log.d(TAG, "sendRating json error is=" + ex);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                // Network errors are only logged, so the user sees no message and can press Submit
                // again.
                Log.d(TAG, "response from server for sendRating=" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> jsonParams = new HashMap<String, String>();
                jsonParams.put("driver_id", getIntent().getStringExtra("driver_id"));
                // customer_id is the stored user_id, or empty if none was saved.
                jsonParams.put("customer_id", PreferenceManager.getDefaultSharedPreferences(RatingCashFragment.this).getString("user_id", ""));
                // getRating returns a float, so the value is sent with a decimal point: four stars
                // go out as 4.0 and three and a half as 3.5. A bar the user never touched sends
                // its starting value from the layout.
                jsonParams.put("rating", "" + rating_bar.getRating());
                return jsonParams;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Uses the same 50000 ms timeout and default Volley retries as the app's other requests.
        sr.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(sr);
    }
}
