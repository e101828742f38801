/*
 * A titleless dialog that sends the entered coupon code to the server and closes once the server
 * accepts it. The Apply button trims the text and calls applyCoupon, which shows a progress
 * dialog, posts a form request through the queue from ApiLink, and dismisses the progress dialog
 * in both the success and the error callback. The caller must supply arguments holding lat and
 * lng, because getParams reads them when the request is built. On status ok the code is stored
 * under promo_code, and PaymentTypeFragment reads it back for the booking.
 */
package com.milerio.smarttube.fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.milerio.smarttube.R;
import com.milerio.smarttube.milerio.ApiLink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyCouponFragment extends DialogFragment {
    final String TAG = "ApplyCouponFragment";
    static final String APPLY_COUPON_URL = ApiLink.customer + "apply-coupon.php";
    EditText coupon_code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.apply_coupon, container, false);
        coupon_code = (EditText) rootView.findViewById(R.id.coupon_code);
        Button apply = (Button) rootView.findViewById(R.id.apply);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no local check, so a blank field is posted as an empty coupon_code and
                // the server's reply decides the outcome.
                applyCoupon(coupon_code.getText().toString().trim());
            }
        });
        return rootView;
    }

    private void applyCoupon(final String code) {
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.show();
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        RequestQueue queue = ApiLink.requestQueue(getActivity());
        StringRequest sr = new StringRequest(Request.Method.POST, APPLY_COUPON_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                Log.d(TAG, "response from server for applyCoupon=" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status").equals("ok")) {
                        // The code is saved only on status ok, so a rejected code never replaces
                        // one stored earlier; commit writes the preference before the toast
                        // appears.
                        sharedPreferences.edit().putString("promo_code", code).commit();
                        Toast.makeText(getActivity(), obj.getString("message"), Toast.LENGTH_LONG).show();
                        dismiss();
                    } else {
                        Toast.makeText(getActivity(), obj.getString("error"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException ex) {
                    // A reply that is not JSON, or that lacks status, message or error, only
                    // reaches the log, and the dialog stays open with nothing shown to the user.
                    Log.d(TAG, "applyCoupon json error is=" + ex);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts are also only logged, which leaves the dialog open
                // for another try.
                pDialog.dismiss();
                Log.d(TAG, "response from server for applyCoupon=" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> jsonParams = new HashMap<String, String>();
                jsonParams.put("coupon_code", code);
                // user_id falls back to an empty string when no login was stored.
                jsonParams.put("user_id", sharedPreferences.getString("user_id", ""));
                jsonParams.put("lat", getArguments().getString("lat"));
                jsonParams.put("lng", getArguments().getString("lng"));
                return jsonParams;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // The timeout is 50000 ms. With Volley's default of one retry and a backoff multiplier of
        // 1, the retry waits 100000 ms, so the progress dialog can stay up for about two and a
        // half minutes.
        sr.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(sr);
    }
}
