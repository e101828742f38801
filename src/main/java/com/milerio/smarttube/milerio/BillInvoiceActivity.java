/*
 * Shows the finished ride's bill from intent extras and offers three ways to pay: cash, a checkout
 * fragment, and the Paytm SDK. onCreate reads the customer from default shared preferences and the
 * driver and ride details from the intent, turns total_time seconds into a zero-padded h:m:s
 * string, and wires one click listener per payment option. Cash and a successful Paytm payment
 * both open RatingCashFragment with the driver's name and id and finish this screen. Back presses
 * are ignored, so the screen is left only through one of those paths.
 */
package com.milerio.smarttube.milerio;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.milerio.smarttube.R;
import com.paytm.pgsdk.PaytmMerchant;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class BillInvoiceActivity extends FragmentActivity {

    TextView total_time, total_bill, start_time, end_time, start_date, end_date, booking_id, driver;
    ImageView cash, paytm;
    FragmentManager fm = getSupportFragmentManager();
    Button razorpay;
    JSONObject customer_details;
    /**
     * h, m and s hold the zero-padded hours, minutes and seconds shown as total time.
     */
    String h, m, s, customer_name, phone_number, customer_id, order_id;
    int total_bill_int;
    final String public_key = "YOUR_RAZORPAY_KEY";
    String TAG = "BillInvoiceActivity";
    /**
     * Static, so the driver id and name survive into the anonymous listeners and the Paytm
     * callback and are shared by every instance.
     */
    static String driver_id;
    static String driver_name;
    public static String THEME = "merchantLow1";
    public static String WEBSITE = "dribudwap";
    public static String PAYTM_CHANNEL_ID = "WAP";
    public static String INDUSTRY_TYPE_ID = "Retail108";
    public static String PAYTM_CUSTOMER_ID = "cust_0090";
    public static String PAYTM_MERCHANT_kEY = "YOUR_PAYTM_MERCHANT_KEY";
    public static String PAYTM_MERCHANT_ID = "YOUR_PAYTM_MERCHANT_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_invoice);
        // Shared flag read by GCMNotificationIntentService; with this value an incoming
        // bill_invoice push no longer opens the invoice screen.
        PaymentActivity.check_activity = "BillInvoiceActivity";
        // -----------------getting the id from shaared pref
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BillInvoiceActivity.this);
        // Missing preferences fall back to empty strings, so the customer fields are never null.
        customer_name = prefs.getString("customer_name", "");
        phone_number = prefs.getString("phone_number", "");
        customer_id = prefs.getString("user_id", "");
        order_id = prefs.getString("order_id", "");

        //------------------getting the driver id and name from the intent
        driver_id = getIntent().getStringExtra("driver_id");
        driver_name = getIntent().getStringExtra("driver_name");

        long time;
        // total_time holds seconds, possibly followed by a unit after a space
        try {
            // The first parse handles a plain number of seconds; text such as "3725 sec" throws
            // NumberFormatException and is retried with only the part before the first space.
            time = Long.parseLong(getIntent().getStringExtra("total_time"));

        } catch (NumberFormatException e) {
            time = Long.parseLong(getIntent().getStringExtra("total_time").split(" ")[0]);
        }

        final CheckoutFragment co = new CheckoutFragment();
        co.setPublicKey(public_key);

        // Example: 3725 seconds gives hours 1, leaving 125; minutes 2, leaving 5; seconds 5, shown
        // below as "01:02:05".
        long hours = TimeUnit.SECONDS.toHours(time);
        time -= TimeUnit.HOURS.toSeconds(hours);
        long minutes = TimeUnit.SECONDS.toMinutes(time);
        time -= TimeUnit.MINUTES.toSeconds(minutes);
        long seconds = TimeUnit.SECONDS.toSeconds(time);

        Log.d("TAG", " time checked=" + hours + " " + minutes + " " + seconds + " " + time);

        // Pads values below ten to two digits; a value of 100 hours or more prints with three
        // digits.
        if (hours < 10) {
            h = "0" + hours;
        } else {
            h = "" + hours;
        }
        if (minutes < 10) {
            m = "0" + minutes;
        } else {
            m = "" + minutes;
        }
        if (seconds < 10) {
            s = "0" + seconds;
        } else {
            s = "" + seconds;
        }

        cash = (ImageView) findViewById(R.id.cash);
        razorpay = (Button) findViewById(R.id.razorpay);
        paytm = (ImageView) findViewById(R.id.paytm);
        driver = (TextView) findViewById(R.id.driver);
        total_time = (TextView) findViewById(R.id.total_time);
        total_bill = (TextView) findViewById(R.id.total_bill);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        start_date = (TextView) findViewById(R.id.start_date);
        end_date = (TextView) findViewById(R.id.end_date);
        booking_id = (TextView) findViewById(R.id.booking_id);


        driver.setText(getIntent().getStringExtra("driver_name"));
        total_time.setText(h + ":" + m + ":" + s);
        total_bill.setText("Rs " + getIntent().getStringExtra("amount"));
        booking_id.setText("Booking Id:" + getIntent().getStringExtra("order_id"));
        // Each job time is split on its first space, with index 0 shown as the date and index 1 as
        // the time, so the value must have the form "<date> <time>".
        start_time.setText(getIntent().getStringExtra("job_start_time").split(" ")[1]);
        end_time.setText(getIntent().getStringExtra("job_end_time").split(" ")[1]);
        start_date.setText(getIntent().getStringExtra("job_start_time").split(" ")[0]);
        end_date.setText(getIntent().getStringExtra("job_end_time").split(" ")[0]);


        try {
            // Customer details used to prefill the checkout form; email is always sent empty.
            customer_details = new JSONObject();
            customer_details.put("email", "");
            customer_details.put("contact", phone_number);
            customer_details.put("name", customer_name);

        } catch (JSONException e) {

        } catch (Exception e) {

        }


        // Cash payment goes straight to the rating screen, and finish removes this screen from the
        // back stack so it cannot be returned to.
        cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Billinvoice activity","driver name is="+getIntent().getStringExtra("driver_name"));
                Intent in = new Intent(BillInvoiceActivity.this, RatingCashFragment.class);
                in.putExtra("msg", "Thanks for choosing Cash");
                in.putExtra("activity", "bill invoice");
                in.putExtra("driver_name", ""+driver_name);
                in.putExtra("driver_id",driver_id);
                startActivity(in);
                finish();

            }
        });

        final Activity activity = this;
        razorpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG, "check the amount of the ride=" + getIntent().getStringExtra("amount") + "00");
                try {
                    JSONObject options = new JSONObject();
                    options.put("description", "Credits towards consultation");
                    options.put("image", "http://company.example/driverbud/app-images/driver.png");
                    options.put("currency", "INR");
                    // The amount is built by appending "00" to the text, so "150" becomes "15000",
                    // the amount in the currency's smallest unit.
                    options.put("amount", getIntent().getStringExtra("amount") + "00");
                    options.put("name", "MileRio");
                    options.put("prefill", customer_details);

                    // Any exception while building the options or opening the checkout is shown to
                    // the user as a toast.
                    co.open(activity, options);
                } catch (Exception e) {
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        paytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paytmMethod();
            }
        });


    }

    /**
     * Builds a Paytm order from the preference values and the intent amount, names two server
     * pages that generate and verify the checksum, and starts the transaction against the
     * production service.
     */
    private void paytmMethod() {
        PaytmPGService Service = PaytmPGService.getProductionService();
        Map<String, String> paramMap = new HashMap<String, String>();
        // String concatenation turns a null value into the text "null" rather than failing.
        paramMap.put("ORDER_ID",""+order_id);
        paramMap.put("MID", PAYTM_MERCHANT_ID);
        paramMap.put("CUST_ID", customer_id);
        paramMap.put("CHANNEL_ID", PAYTM_CHANNEL_ID);
        paramMap.put("INDUSTRY_TYPE_ID", INDUSTRY_TYPE_ID);
        paramMap.put("WEBSITE", WEBSITE);
        paramMap.put("TXN_AMOUNT", ""+getIntent().getStringExtra("amount"));
        paramMap.put("THEME",THEME);
        paramMap.put("MOBILE_NO",""+phone_number);
        PaytmOrder Order = new PaytmOrder(paramMap);

        PaytmMerchant Merchant = new PaytmMerchant(
                "http://203.0.113.20/driverbud/PaytmKit/generateChecksum.php",
                "http://203.0.113.20/driverbud/PaytmKit/verifyChecksum.php");


        Service.initialize(Order,Merchant,null);
        Service.startPaymentTransaction(this, true, true,
                new PaytmPaymentTransactionCallback() {
                    @Override
                    public void someUIErrorOccurred(String inErrorMessage) {}

                    @Override
                    public void onTransactionSuccess(Bundle inResponse) {
                        Log.d("LOG", "Payment Transaction is successful " + inResponse);
                        new RatingCashFragment();

                        Intent in = new Intent(BillInvoiceActivity.this, RatingCashFragment.class);
                        in.putExtra("msg", "Thanks for choosing Cash");
                        in.putExtra("activity", "bill invoice");
                        in.putExtra("driver_name", ""+driver_name);
                        in.putExtra("driver_id",driver_id);
                        startActivity(in);
                        finish();

                       }

                    @Override
                    public void onTransactionFailure(String inErrorMessage, Bundle inResponse) {
                        Log.d("LOG", "Payment Transaction Failed " + inErrorMessage);
                        Toast.makeText(getBaseContext(), "Payment Transaction Failed ", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void networkNotAvailable() {}

                    @Override
                    public void clientAuthenticationFailed(String inErrorMessage) {
                        Log.d("LOG", "Payment Transaction Failed " + inErrorMessage);
                    }

                    @Override
                    public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {}

                    @Override
                    public void onBackPressedCancelTransaction() {}
                });
    }
    /**
     * Left empty so the back button cannot leave the bill unpaid.
     */
    @Override
    public void onBackPressed() {}
    /**
     * Formats milliseconds as h:mm:ss, dropping empty leading parts: 3725000 gives "1:02:05",
     * 65000 gives "1:05", and 5000 gives ":05".
     */
    public static String msToString(long ms) {

        long totalSecs = ms / 1000;
        long hours = (totalSecs / 3600);
        long mins = (totalSecs / 60) % 60;
        long secs = totalSecs % 60;
        String minsString = (mins == 0)
                ? "00"
                : ((mins < 10)
                ? "0" + mins
                : "" + mins);
        String secsString = (secs == 0)
                ? "00"
                : ((secs < 10)
                ? "0" + secs
                : "" + secs);
        String timeString = hours > 0
                ? hours + ":" + minsString + ":" + secsString
                : mins > 0 ? mins + ":" + secsString
                : ":" + secsString;

        return timeString;

    }
}
