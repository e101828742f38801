/*
 * A titleless dialog where the user picks a payment method and sends the booking. onCreateView
 * preselects a radio button from the payment_type argument. The Book button passes the label of
 * the selected button to bookDrive, which posts the booking form to
 * HireAndDriveFragmentNew.BOOK_DRIVE with the trip details from the fragment arguments and any
 * promo_code saved by ApplyCouponFragment. On status ok it opens PaymentActivity with the returned
 * order_id and the customer id, then closes; the progress dialog is dismissed on both success and
 * error.
 */
package com.milerio.smarttube.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.milerio.smarttube.milerio.PaymentActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// Chooses how the drive is paid, then makes the booking
public class PaymentTypeFragment extends DialogFragment {
    final String TAG = "PaymentTypeFragment";
    RadioGroup payment_group;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.payment_type, container, false);
        payment_group = (RadioGroup) rootView.findViewById(R.id.payment_group);
        // Only an exact match of the string tested here preselects pay_paytm; a missing or
        // different value falls back to pay_cash, so one button is already checked when Book is
        // pressed.
        payment_group.check("Paytm".equals(getArguments().getString("payment_type")) ? R.id.pay_paytm : R.id.pay_cash);
        Button book = (Button) rootView.findViewById(R.id.book);
        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton selected = (RadioButton) payment_group.findViewById(payment_group.getCheckedRadioButtonId());
                // The button's visible label, not its id, becomes the payment_type sent to the
                // server, so editing the label text changes the request.
                bookDrive(selected.getText().toString());
            }
        });
        return rootView;
    }

    private void bookDrive(final String payment_type) {
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.show();
        final Bundle args = getArguments();
        // The promo code is read once, when Book is pressed; an empty string means no coupon was
        // applied.
        final String promo_code = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("promo_code", "");
        RequestQueue queue = ApiLink.requestQueue(getActivity());
        StringRequest sr = new StringRequest(Request.Method.POST, HireAndDriveFragmentNew.BOOK_DRIVE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                Log.d(TAG, "response from server for bookDrive=" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status").equals("ok")) {
                        Intent in = new Intent(getActivity(), PaymentActivity.class);
                        // order_id comes from the server reply, while customer_id is the user_id
                        // argument, the same value sent as customer_id in the form.
                        in.putExtra("order_id", obj.getString("order_id"));
                        in.putExtra("customer_id", args.getString("user_id"));
                        startActivity(in);
                        dismiss();
                    } else {
                        Toast.makeText(getActivity(), obj.getString("error"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException ex) {
                    // A malformed reply is only logged; the progress dialog is already gone and
                    // this dialog stays open with no message shown.
                    Log.d(TAG, "bookDrive json error is=" + ex);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Log.d(TAG, "response from server for bookDrive=" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> jsonParams = new HashMap<String, String>();
                jsonParams.put("customer_id", args.getString("user_id"));
                // pickup_address is taken from the destination_Places argument, so every key read
                // here must match what the launching fragment put into the arguments.
                jsonParams.put("pickup_address", args.getString("destination_Places"));
                jsonParams.put("pickup_lat", args.getString("pickup_lat"));
                jsonParams.put("pickup_long", args.getString("pickup_long"));
                jsonParams.put("booking_type", args.getString("booking_type"));
                jsonParams.put("pickup_date", args.getString("pickup_date"));
                jsonParams.put("pickup_time", args.getString("pickup_time"));
                jsonParams.put("package_type", args.getString("package_type"));
                jsonParams.put("payment_type", payment_type);
                jsonParams.put("promo_code", promo_code);
                Log.d(TAG, "param values is=" + jsonParams);
                return jsonParams;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Uses the same 50000 ms timeout and default Volley retry settings as the coupon request.
        sr.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(sr);
    }
}
