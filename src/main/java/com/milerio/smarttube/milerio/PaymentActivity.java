/*
 * Runs the customer's screen for one booked drive. It loads the booking, then lets the user check
 * drive status, elapsed time or the driver's position, send an SOS, cancel, or start an online
 * payment. Each server action follows one pattern: show a progress dialog, post a form-encoded
 * Volley request carrying the static order_id and customer_id, close the dialog in both the
 * success and the error listener, then parse a JSON reply whose "status" is "ok" on success. The
 * IDs come from the launching intent on first entry and from default shared preferences after
 * that. A static handler loop posts the device location while a drive is in progress.
 * sendCustomerLatLng starts it, clearing before_active stops it, and it shares the static context
 * and gps fields with the rest of the class.
 */
package com.milerio.smarttube.milerio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.milerio.smarttube.fragment.GetStatusFragment;
import com.milerio.smarttube.fragment.InvoiceNotificationFragment;
import com.milerio.smarttube.view.GpsTracker;
import com.paytm.pgsdk.PaytmMerchant;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends FragmentActivity so that the status and time replies can be shown as dialog fragments
 * through getSupportFragmentManager.
 */
public class PaymentActivity extends FragmentActivity {
	private int randomInt = 0;
	private PaytmPGService Service = null;
	/**
	 * getBookingDetails fills these views from the first element of the "order" array, and shows
	 * or hides the layouts depending on whether the booking has a pickup date and time.
	 */
	TextView meet_up_location, date, time, booking_id;
	LinearLayout book_now_layout, main_layout;

	/**
	 * These are static so that the static location loop and the anonymous request classes can read
	 * them. onCreate sets them before any request is queued, and each request's getParams reads
	 * the value current when Volley builds the body.
	 */
	static String order_id;
	/**
	 * Server endpoints; each is posted with form-encoded parameters by the method of matching
	 * purpose.
	 */
	static String booking_details = "http://203.0.113.10/driverbudvtwo/customer/current-order-details.php";
	static String customer_id;
	static String GetStatus = "http://203.0.113.10/driverbudvtwo/customer/drive-status.php";
	static String TRACK_URL = "http://203.0.113.10/driverbudvtwo/customer/track-order.php";
	static String CANCEL_URL = "http://203.0.113.10/driverbudvtwo/customer/cancel-drive.php";
	static String GET_TIME_URL = "http://203.0.113.10/driverbudvtwo/customer/timerservice.php";
	static String SEND_SOS_URL = "http://203.0.113.10/driverbudvtwo/customer/requestsos.php";
	/**
	 * Fixed values that paytmMethod puts into the payment parameter map under THEME, WEBSITE and
	 * CHANNEL_ID.
	 */
	public static String THEME = "merchantLow1";
	public static String WEBSITE = "dribudwap";
	public static String PAYTM_CHANNEL_ID = "WAP";

	/**
	 * INDUSTRY_TYPE_ID, CUST_ID and MID in the payment parameter map are taken from these.
	 */
	public static String INDUSTRY_TYPE_ID = "Retail108";
	public static String PAYTM_CUSTOMER_ID = "cust_0090";
	public static String PAYTM_MERCHANT_kEY = "YOUR_PAYTM_MERCHANT_KEY";
	public static String PAYTM_MERCHANT_ID = "YOUR_PAYTM_MERCHANT_ID";

	static final String TAG="PaymentActivity";
	static final String automatic_update_latlng="http://203.0.113.10/driverbudvtwo/customer/customer-location-update.php";
	/**
	 * Replaced by a new tracker each time SOS is tapped and on every tick of the location loop;
	 * putLatLngToServer reads whichever tracker was assigned last.
	 */
	static GpsTracker gps;
	/**
	 * Set to the newest instance in onCreate. The static loop builds its tracker and request queue
	 * from it, and onDestroy compares against it before stopping the loop.
	 */
	static Context context;
	public static String check_activity = "PaymentActivity";
	/**
	 * Shared by every instance. before_active is true from the moment the loop is scheduled until
	 * something clears it, and it also stops sendCustomerLatLng from scheduling a second copy.
	 */
	public static Handler customHandlerBeforeActive = new Handler();
	public static boolean before_active = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_activity_new);
		check_activity = "PaymentActivity";
		context=this;
		// Clears any stored promo code each time this screen is created.
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(PaymentActivity.this);
		SharedPreferences.Editor editor1 = sharedPreferences.edit();
		editor1.putString("promo_code", "");
		editor1.commit();

		Button paytm_button = (Button) findViewById(R.id.paytm_button);

		Toolbar tool_bar = (Toolbar) findViewById(R.id.tool_bar);
		// A false payment_status marks the first entry for the current booking. The IDs are then
		// taken from the intent extras and saved, and the flag is set so later entries, which may
		// arrive without extras, read the saved IDs instead.
		boolean payment_status = sharedPreferences.getBoolean("payment_status",
				false);
		TextView get_status = (TextView) findViewById(R.id.get_status);
		get_status.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getStatus();

			}
		});
		if (payment_status == false) {
			// Both extras must be present on first entry; calling toString on a missing extra
			// throws NullPointerException and onCreate fails.
			order_id = getIntent().getStringExtra("order_id").toString();
			customer_id = getIntent().getStringExtra("customer_id").toString();
			SharedPreferences.Editor editor2 = sharedPreferences.edit();
			editor2.putBoolean("payment_status", true);
			editor2.putString("order_id", order_id);
			editor2.putString("user_id", customer_id);
			editor2.commit();
		} else {

			// If the preferences hold no IDs these become empty strings, and every request then
			// posts those empty values.
			order_id = sharedPreferences.getString("order_id", "");
			customer_id = sharedPreferences.getString("user_id", "");
		}

		meet_up_location = (TextView) findViewById(R.id.meet_up_location);
		date = (TextView) findViewById(R.id.date);
		time = (TextView) findViewById(R.id.time);
		booking_id = (TextView) findViewById(R.id.booking_id);
		book_now_layout = (LinearLayout) findViewById(R.id.book_now_layout);
		main_layout = (LinearLayout) findViewById(R.id.main_layout);
		TextView sos = (TextView) tool_bar.findViewById(R.id.sos);
		sos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// A fresh tracker is created on each tap of SOS, before the confirm dialog
				// appears; the positive button reads its coordinates from it.
				gps = new GpsTracker(PaymentActivity.this);
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							// Yes button clicked

							if (gps.isGPSEnabled == false) {
								gps.showSettingsAlert();
							} else {
								// A reading of exactly 0.0 on either axis counts as no fix. A
								// second tracker is created and its values are sent as they are,
								// even if they are still zero.
								if (gps.getLatitude() == 0.00
										|| gps.getLongitude() == 0.00) {
									gps = new GpsTracker(PaymentActivity.this);
									sendSOS(gps.getLatitude(), gps.getLongitude());
								} else {

									sendSOS(gps.getLatitude(), gps.getLongitude());
								}
							}
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							// No button clicked
							dialog.dismiss();
							break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(
						PaymentActivity.this);
				builder.setMessage("Are you sure, want to Send SOS?")
						.setPositiveButton("Yes", dialogClickListener)
						.setNegativeButton("No", dialogClickListener).show();

				

			}
		});
		// Cancelling requires a confirmation; the positive button calls cancelOrder, which handles
		// the request and the navigation, and "No" only closes the dialog.
		Button toolbar_cancel = (Button) tool_bar
				.findViewById(R.id.toolbar_cancel);
		toolbar_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							// Yes button clicked

							cancelOrder();
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							// No button clicked
							dialog.dismiss();
							break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(
						PaymentActivity.this);
				builder.setMessage("Are you sure, want to Cancel?")
						.setPositiveButton("Yes", dialogClickListener)
						.setNegativeButton("No", dialogClickListener).show();

				

			}
		});

		// Shows the drive's start time and elapsed time, computed from the server's reply in
		// getTimeApi.
		Button get_time = (Button) findViewById(R.id.get_time);
		get_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				getTimeApi();
			}
		});

		// Requested once per creation, after all views are bound, because its reply writes
		// straight into meet_up_location, date, time, booking_id and the two layouts.
		getBookingDetails();

		paytm_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				paytmMethod();

			}
		});

		Button cod = (Button) findViewById(R.id.cod);
		cod.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(
						PaymentActivity.this,
						"Thanks for the order, we will confirm your booking shortly and send you a SMS. ",
						Toast.LENGTH_LONG).show();
				// Cash payment sends no request. It shows a toast and then calls onBackPressed,
				// which this class overrides with an empty body, so the screen stays open.
				onBackPressed();

			}
		});
		Button fare_list = (Button) findViewById(R.id.fare_list);
		fare_list.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(PaymentActivity.this,
						FareChartActivity.class);
				startActivity(in);

			}
		});

		// The map screen is opened only once the server reports a driver position; see
		// trackDriver.
		Button track = (Button) findViewById(R.id.track);
		track.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				trackDriver();

			}
		});

	}

	/**
	 * Posts the user ID and the given coordinates, which are turned into decimal strings by
	 * concatenation, so 12.5 is sent as "12.5". An "ok" reply toasts the server's "message", and
	 * any other status toasts its "error".
	 */
	private void sendSOS(final double lat,final double lng) {
		final ProgressDialog pDialog = new ProgressDialog(PaymentActivity.this);
		pDialog.setMessage("Loading...");
		pDialog.show();

		RequestQueue queue = ApiLink.requestQueue(PaymentActivity.this);
		StringRequest sr = new StringRequest(Request.Method.POST,
				SEND_SOS_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Dismissed first so the dialog closes even when parsing the reply throws.
				pDialog.dismiss();
				Log.d(TAG,
						"response from server for sendSOS=" + response);
				try {
					JSONObject obj = new JSONObject(response);
					String status = obj.getString("status");
					if (status.equals("ok")) {
						Toast.makeText(
								PaymentActivity.this,
								""
										+ obj.getString("message")
												.toString(),
								Toast.LENGTH_LONG).show();

					} else {
						Toast.makeText(
								PaymentActivity.this,
								""
										+ obj.getString("error")
												.toString(),
								Toast.LENGTH_SHORT).show();

					}

				} catch (JSONException ex) {
					Log.d(TAG,
							"sendSOS json error is=" + ex);
				} catch (NullPointerException ex) {
					Log.d(TAG,
							"sendSOS Nullpointer error is=" + ex);
					Toast.makeText(
							PaymentActivity.this,
							"Try Again",
							Toast.LENGTH_LONG).show();
				}

				catch (Exception ex) {
					Log.d(TAG,
							"sendSOS error is=" + ex);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pDialog.dismiss();
				Log.d(TAG,
						"response from server for sendSOS=" + error);
				
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> jsonParams = new HashMap<String, String>();
				jsonParams.put("user_id", customer_id);
				jsonParams.put("user_lat", "" + lat);
				jsonParams.put("user_long", "" + lng);
				Log.d(TAG,"param values is="+jsonParams);
				return jsonParams;
			}

			// Sets the form content type to match the URL-encoded body Volley builds from
			// getParams; each request below repeats this override.
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/x-www-form-urlencoded");
				return params;
			}
		};
		// A 50000 ms timeout with Volley's default retry count and backoff multiplier; every
		// user-started request in this class uses the same policy.
		sr.setRetryPolicy(new DefaultRetryPolicy(50000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		queue.add(sr);

	}

	/**
	 * Asks the server for the drive's start time and its own current time, both in Unix seconds.
	 * Shows the start clock time and the elapsed time in a GetStatusFragment of type "time".
	 */
	private void getTimeApi() {
		final ProgressDialog pDialog = new ProgressDialog(PaymentActivity.this);
		pDialog.setMessage("Loading...");
		pDialog.show();

		RequestQueue queue = ApiLink.requestQueue(PaymentActivity.this);
		StringRequest sr = new StringRequest(Request.Method.POST, GET_TIME_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						pDialog.dismiss();
						Log.d(TAG,
								"response from server for getStatus="
										+ response);
						try {
							JSONObject obj = new JSONObject(response);
							String status = obj.getString("status");
							if (status.equals("ok")) {
								// An "ok" reply also starts the location loop if it is idle. Any
								// exception from that is swallowed so that the time dialog is
								// still shown.
								try{
								sendCustomerLatLng();
								}catch (Exception ex) {

								}
								long start_time = obj.getLong("start_time");
								long current_time = obj.getLong("current_time");
								// Seconds are multiplied by 1000 because Date takes milliseconds.
								// With start_time 1000 and current_time 4725 the duration is
								// 3725000 ms, which gives 5 sec, 2 min, 1 hour and 0 days, shown
								// as "1hour, 2min, 5sec".
								Date _total_time = new Date(
										current_time * 1000);
								Date date = new Date(start_time * 1000);
								// Formats in the device's default time zone, so the start clock
								// time shown depends on the phone's settings.
								DateFormat formatter = new SimpleDateFormat(
										"HH:mm:ss");

								String start_date_time = formatter.format(date);

								long duration = _total_time.getTime()
										- date.getTime();
								// Each unit is reduced modulo the next larger one, but days are
								// not reduced, so 26 hours elapsed shows as 1 day and 2 hours.
								long diffSeconds = duration / 1000 % 60;
								long diffMinutes = duration / (60 * 1000) % 60;
								long diffHours = duration / (60 * 60 * 1000) % 24;
								long diffDays = duration / (24 * 60 * 60 * 1000);
								String total_time_date = "";
								// The day part is left out when less than 24 hours have passed.
								if (diffDays == 0) {
									total_time_date = ""
											+ diffHours
											+ "hour, "
											+ diffMinutes
											+ "min, " + diffSeconds + "sec";
								} else {
									total_time_date = ""
											+ diffDays
											+ "day, "
											+ diffHours
											+ "hour, "
											+ diffMinutes
											+ "min, " + diffSeconds + "sec";
								}
								Log.d(TAG,
										"chec k the time="
												+ start_date_time
												+ "  "
												+ diffDays + " " + diffHours
												+ "hour ," + diffMinutes
												+ "min," + diffSeconds + "sec");

								FragmentManager fm = getSupportFragmentManager();
								GetStatusFragment dFragment = new GetStatusFragment();
								Bundle args = new Bundle();
								args.putString("NotificationMessage",
										"" + start_date_time);
								args.putString("type", "time");
								args.putString("total_time", ""
										+ total_time_date);
								dFragment.setArguments(args);

								dFragment.show(fm, "Dialog Fragment");

							} else {
								Toast.makeText(
										PaymentActivity.this,
										""
												+ obj.getString("error")
														.toString(),
										Toast.LENGTH_SHORT).show();

							}

						} catch (JSONException ex) {
							Log.d(TAG,
									"Login json error is=" + ex);
						} catch (NullPointerException ex) {
							Log.d(TAG,
									"Login Nullpointer error is=" + ex);
						}

						catch (Exception ex) {
							Log.d(TAG,
									"Login error is=" + ex);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pDialog.dismiss();
						Log.d(TAG,
								"response from server for getStatus=" + error);
						Toast.makeText(PaymentActivity.this, "" + error.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> jsonParams = new HashMap<String, String>();
				jsonParams.put("order_id", order_id);
				return jsonParams;
			}

			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/x-www-form-urlencoded");
				return params;
			}
		};
		sr.setRetryPolicy(new DefaultRetryPolicy(50000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		queue.add(sr);

	}

	/**
	 * Posts the order ID and reacts to drive_status. notconfirm, pending, assigned and cancelled
	 * each show a GetStatusFragment with a message and a type. driving also starts the location
	 * loop, and complete stops it and opens the invoice screen. Any other value shows nothing once
	 * the progress dialog closes.
	 */
	private void getStatus() {
		final ProgressDialog pDialog = new ProgressDialog(PaymentActivity.this);
		pDialog.setMessage("Loading...");
		pDialog.show();

		RequestQueue queue = ApiLink.requestQueue(PaymentActivity.this);
		StringRequest sr = new StringRequest(Request.Method.POST, GetStatus,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						pDialog.dismiss();
						Log.d(TAG,
								"response from server for getStatus="
										+ response);
						try {
							JSONObject obj = new JSONObject(response);
							String status = obj.getString("status");
							if (status.equals("ok")) {

								if (obj.getString("drive_status").equals(
										"notconfirm")) {
									FragmentManager fm = getSupportFragmentManager();
									GetStatusFragment dFragment = new GetStatusFragment();
									Bundle args = new Bundle();
									args.putString("NotificationMessage",
											"Looking for the closest MileRio. Sit back and relax while we send you your DriveBuds details.");
									args.putString("type", "notconfirm");

									dFragment.setArguments(args);

									dFragment.show(fm, "Dialog Fragment");

								} else if (obj.getString("drive_status")
										.equals("pending")) {
									FragmentManager fm = getSupportFragmentManager();
									GetStatusFragment dFragment = new GetStatusFragment();
									Bundle args = new Bundle();
									args.putString("NotificationMessage",
											"Looking for the closest MileRio. Sit back and relax while we send you your DriveBuds details.");
									args.putString("type", "pending");
									dFragment.setArguments(args);

									dFragment.show(fm, "Dialog Fragment1");

								} else if (obj.getString("drive_status")
										.equals("assigned")) {
									FragmentManager fm = getSupportFragmentManager();
									GetStatusFragment dFragment = new GetStatusFragment();
									Bundle args = new Bundle();
									// The driver's name and phone come from the reply. If either
									// key is missing, getString throws and the catch only logs, so
									// no dialog appears.
									args.putString("NotificationMessage",
											"Driver ("
													+ obj.getString("driver_name")
													+ ", "
													+ obj.getString("driver_phone")
													+ ") has been assigned for your trip. You will be receiving a call soon.");
									args.putString("type", "assigned");

									dFragment.setArguments(args);

									dFragment.show(fm, "Dialog Fragment");

								} else if (obj.getString("drive_status")
										.equals("driving")) {
									// Starts the location upload unless it is already running; the
									// before_active guard means repeated status checks while
									// driving add no further copies.
									sendCustomerLatLng();
									FragmentManager fm = getSupportFragmentManager();
									GetStatusFragment dFragment = new GetStatusFragment();
									Bundle args = new Bundle();
									args.putString("NotificationMessage",
											"Your trip has started. Have fun!!!");
									args.putString("type", "driving");

									dFragment.setArguments(args);

									dFragment.show(fm, "Dialog Fragment");

								} else if (obj.getString("drive_status")
										.equals("complete")) {
									// Clearing the flag does not cancel the posted runnable at
									// once; on its next run it sees false, removes its callbacks
									// and stops posting.
									before_active = false;
									// Every bill field must be in the reply. A missing key throws
									// JSONException before startActivity, and the invoice screen
									// is not opened.
									Intent in = new Intent(
											PaymentActivity.this,
											InvoiceNotificationFragment.class);
									in.putExtra(
											"NotificationMessage",
											"Thank you for choosing Milerio. Your total bill amount for booking ID- "
													+ obj.getString("order_id")
													+ " is Rs. "
													+ obj.getString("amount"));
									in.putExtra("driver_name", obj.getString(
											"driver_name").toString());
									in.putExtra("job_start_time", obj
											.getString("job_start_time")
											.toString());
									in.putExtra("job_end_time", obj.getString(
											"job_end_time").toString());
									in.putExtra("total_time", obj.getString(
											"total_drive_time").toString());
									in.putExtra("amount",
											obj.getString("amount").toString());
									in.putExtra("order_id", obj.getString(
											"order_id").toString());
									in.putExtra("driver_id", obj
											.getString("driver_id").toString());

									startActivity(in);

								} else if (obj.getString("drive_status")
										.equals("cancelled")) {
									FragmentManager fm = getSupportFragmentManager();
									GetStatusFragment dFragment = new GetStatusFragment();
									Bundle args = new Bundle();
									args.putString("NotificationMessage",
											"Your trip cancelled by admin...");
									args.putString("type", "cancel");

									dFragment.setArguments(args);

									dFragment.show(fm, "Dialog Fragment");

								}

							} else {
								// A status other than "ok" shows the server's "error" text; if
								// that key is absent too, the JSONException is only logged.
								Toast.makeText(
										PaymentActivity.this,
										""
												+ obj.getString("error")
														.toString(),
										Toast.LENGTH_SHORT).show();

							}

						} catch (JSONException ex) {
							Log.d(TAG,
									"Login json error is=" + ex);
						} catch (NullPointerException ex) {
							Log.d(TAG,
									"Login Nullpointer error is=" + ex);
						}

						catch (Exception ex) {
							Log.d(TAG,
									"Login error is=" + ex);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pDialog.dismiss();
						Log.d(TAG,
								"response from server for getStatus=" + error);
						Toast.makeText(PaymentActivity.this, "" + error.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> jsonParams = new HashMap<String, String>();
				jsonParams.put("order_id", order_id);
				return jsonParams;
			}

			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/x-www-form-urlencoded");
				return params;
			}
		};
		sr.setRetryPolicy(new DefaultRetryPolicy(50000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		queue.add(sr);

	}

	/**
	 * Posts the order ID with drive_status "cancelled". An "ok" reply opens MainActivity and
	 * finishes this screen; a reply with any other status leaves the screen as it is with no
	 * message, since only the "ok" case is handled.
	 */
	private void cancelOrder() {
		final ProgressDialog pDialog = new ProgressDialog(PaymentActivity.this);
		pDialog.setMessage("Loading...");
		pDialog.show();

		RequestQueue queue = ApiLink.requestQueue(PaymentActivity.this);
		StringRequest sr = new StringRequest(Request.Method.POST, CANCEL_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						pDialog.dismiss();
						Log.d(TAG,
								"response from server for CANCELORDER="
										+ response);
						try {
							JSONObject obj = new JSONObject(response);
							String status = obj.getString("status");
							if (status.equals("ok")) {

								Toast.makeText(
										PaymentActivity.this,
										"Order cancelled successfully",
										Toast.LENGTH_LONG).show();
								Intent in = new Intent(PaymentActivity.this,
										MainActivity.class);
								startActivity(in);
								// Without finish, this screen would stay on the back stack beneath
								// MainActivity.
								finish();

							}

						} catch (JSONException ex) {
							Log.d(TAG,
									"Login json error is=" + ex);
						} catch (NullPointerException ex) {
							Log.d(TAG,
									"Login Nullpointer error is=" + ex);
							Toast.makeText(
									PaymentActivity.this,
									"Try Again",
									Toast.LENGTH_LONG).show();
						}

						catch (Exception ex) {
							Log.d(TAG,
									"Login error is=" + ex);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pDialog.dismiss();
						Log.d(TAG,
								"response from server for registration="
										+ error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> jsonParams = new HashMap<String, String>();
				jsonParams.put("order_id", order_id);
				jsonParams.put("drive_status", "cancelled");
				return jsonParams;
			}

			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/x-www-form-urlencoded");
				return params;
			}
		};
		sr.setRetryPolicy(new DefaultRetryPolicy(50000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		queue.add(sr);

	}

	/**
	 * Posts the order and customer IDs and reads only the first element of the "order" array to
	 * fill the summary views. If that element's ride_status is "driving" it starts the location
	 * loop, so uploads resume when the screen is reopened during a drive.
	 */
	private void getBookingDetails() {
		final ProgressDialog pDialog = new ProgressDialog(PaymentActivity.this);
		pDialog.setMessage("Loading...");
		pDialog.show();

		RequestQueue queue = ApiLink.requestQueue(PaymentActivity.this);
		StringRequest sr = new StringRequest(Request.Method.POST,
				booking_details, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						pDialog.dismiss();
						Log.d(TAG,
								"response from server for getbookingdetails="
										+ response);
						try {

							JSONObject obj = new JSONObject(response);
							JSONArray arr = obj.getJSONArray("order");

							// Scheduled bookings (with pickup date and time) show the booking block
							if (!arr.getJSONObject(0).getString("pickup_date")
									.equals("")
									&& !arr.getJSONObject(0)
											.getString("pickup_time").equals("")) {

								book_now_layout.setVisibility(View.VISIBLE);
								main_layout.setVisibility(View.VISIBLE);
							} else {
								// An empty pickup date or time hides only the booking block;
								// main_layout is made visible in both branches.
								book_now_layout.setVisibility(View.GONE);
								main_layout.setVisibility(View.VISIBLE);

							}
							// The input pattern yyyy-M-dd accepts a month with or without a
							// leading zero; the output spells out the month name in the default
							// locale.
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy-M-dd");
							SimpleDateFormat formatter_new = new SimpleDateFormat(
									"dd MMMM, yyyy");

							String dateInString = arr.getJSONObject(0)
									.getString("pickup_date").toString();

							Date date;
							String date_new = null;
							// A pickup date that doesn't match the pattern, including an empty
							// one, leaves date_new null. The exception is only printed, and the
							// other fields are still filled.
							try {
								date = formatter.parse(dateInString);
								date_new = formatter_new.format(date);
							} catch (ParseException e) {

								e.printStackTrace();
							}

							Log.d(TAG,
									"get json array="
											+ arr.getJSONObject(0)
													.getString("pickup_address")
													.toString());
							meet_up_location.setText(arr.getJSONObject(0)
									.getString("pickup_address").toString());
							PaymentActivity.this.date.setText(date_new);
							time.setText(""
									+ arr.getJSONObject(0)
											.getString("pickup_time")
											.toString());
							booking_id.setText("Booking ID: " + order_id);
							
							if(arr.getJSONObject(0).getString("ride_status").toString().equals("driving")){
								sendCustomerLatLng();
							}

						} catch (JSONException ex) {
							// An empty "order" array or a missing key ends up here, and the raw
							// exception text is shown as a toast.
							Log.d(TAG,
									"Login json error is=" + ex);
							Toast.makeText(PaymentActivity.this,
									"" + ex, Toast.LENGTH_LONG).show();
						} catch (NullPointerException ex) {
							Log.d(TAG,
									"Login Nullpointer error is=" + ex);

						}

						catch (Exception ex) {
							Log.d(TAG,
									"Login error is=" + ex);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pDialog.dismiss();
						Log.d(TAG,
								"response from server for registration="
										+ error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> jsonParams = new HashMap<String, String>();
				jsonParams.put("order_id", order_id);
				jsonParams.put("customer_id", customer_id);
				return jsonParams;
			}

			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/x-www-form-urlencoded");
				return params;
			}
		};
		sr.setRetryPolicy(new DefaultRetryPolicy(50000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		queue.add(sr);

	}

	/**
	 * With an empty body the back key does nothing here. The screen is left through cancelOrder,
	 * which calls finish, or by starting another screen on top of it.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the location updates of a closed screen stop; a new screen starts them again while driving
		if (context == this) {
			// onCreate overwrites context with each new instance, so only the most recent instance
			// stops the shared loop; destroying an older one leaves it running.
			before_active = false;
			customHandlerBeforeActive.removeCallbacks(updateTimerThreadBeforeActive);
		}
	}

	/**
	 * Builds the payment parameter map from the constants above and wraps it in an order. Pairs
	 * that with the server endpoints that generate and verify the checksum, initializes the SDK's
	 * production service, and starts the transaction hosted by this activity. Success and failure
	 * are logged and toasted; the other callbacks are empty, so a network loss, page error or user
	 * cancel gives no feedback here.
	 */
	private void paytmMethod() {

		PaytmPGService Service = PaytmPGService.getProductionService();

		Map<String, String> paramMap = new HashMap<String, String>();
		
		paramMap.put("ORDER_ID", "216");

		paramMap.put("MID", PAYTM_MERCHANT_ID);
		paramMap.put("CUST_ID", PAYTM_CUSTOMER_ID);
		paramMap.put("CHANNEL_ID", PAYTM_CHANNEL_ID);
		paramMap.put("INDUSTRY_TYPE_ID", INDUSTRY_TYPE_ID);

		paramMap.put("WEBSITE", WEBSITE);
		paramMap.put("TXN_AMOUNT", "1");

		paramMap.put("THEME", THEME);
		paramMap.put("MOBILE_NO", "9000000000");

		PaytmOrder Order = new PaytmOrder(paramMap);

		PaytmMerchant Merchant = new PaytmMerchant(
				"http://203.0.113.20/driverbud/PaytmKit/generateChecksum.php",
				"http://203.0.113.20/driverbud/PaytmKit/verifyChecksum.php");

		// Initialize the Service
		Service.initialize(Order, Merchant, null);

		// Runs after initialize, which supplies the order and merchant endpoints the transaction
		// uses.
		Service.startPaymentTransaction(this, true, true,
				new PaytmPaymentTransactionCallback() {

					@Override
					public void someUIErrorOccurred(String inErrorMessage) {
					}

					@Override
					public void onTransactionSuccess(Bundle inResponse) {
						Log.d("LOG", "Payment Transaction is successful "
								+ inResponse);
						Toast.makeText(getApplicationContext(),
								"Payment Transaction is successful ",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onTransactionFailure(String inErrorMessage,
							Bundle inResponse) {
						Log.d("LOG", "Payment Transaction Failed "
								+ inErrorMessage);
						Toast.makeText(getBaseContext(),
								"Payment Transaction Failed ", Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void networkNotAvailable() {
					}

					@Override
					public void clientAuthenticationFailed(String inErrorMessage) {
						Log.d("LOG", "Payment Transaction Failed "
								+ inErrorMessage);
					}

					@Override
					public void onErrorLoadingWebPage(int iniErrorCode,
							String inErrorMessage, String inFailingUrl) {

					}

					@Override
					public void onBackPressedCancelTransaction() {

					}

				});
	}

	/**
	 * Returns a value from 100000 up to 9099999 inclusive, since nextInt(9000000) yields 0 through
	 * 8999999; each call creates a new Random.
	 */
	public static int getRandomReferenceNumber() {
		return 100000 + new Random().nextInt(9000000);
	}
	/**
	 * Posts the order and user IDs. A driver_lat of "empty" means no driver position is known yet,
	 * and only a toast is shown. Otherwise the driver's position, name, phone, thumbnail and
	 * rating go to MapActivity as extras.
	 */
	private void trackDriver() {
		final ProgressDialog pDialog = new ProgressDialog(PaymentActivity.this);
		pDialog.setMessage("Loading...");
		pDialog.show();

		RequestQueue queue = ApiLink.requestQueue(PaymentActivity.this);
		StringRequest sr = new StringRequest(Request.Method.POST, TRACK_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						pDialog.dismiss();
						Log.d(TAG,
								"response from server for getbookingdetails="
										+ response);
						try {

							JSONObject obj = new JSONObject(response);

							if (obj.getString("status").equals("ok")) {

								if (obj.getString("driver_lat").equals("empty")) {
									Toast.makeText(
											PaymentActivity.this,
											"Driver has not been assigned yet.We apologise for the delay. We will get back to you soon.",
											Toast.LENGTH_LONG).show();

								} 

								else {
									// The rating defaults to "0". It keeps that value when the
									// server sends JSON null, which getString returns as the text
									// "null", or when the key is missing, whose exception the
									// catch below swallows.
									String rating="0";

									try {
										if(!obj.getString("driver_ratings").toString().equals("null")){
											rating=obj.getString("driver_ratings").toString();
										}
									}

									catch (NullPointerException|NumberFormatException ex_nulerr) {

									}

									catch (Exception ex) {
										
									}

									// The other driver fields have no fallback; if one is missing,
									// getString throws and the map screen is not opened.
									Intent in = new Intent(
											PaymentActivity.this,
											MapActivity.class);
									in.putExtra("driver_lat",
											obj.getString("driver_lat"));
									in.putExtra("driver_long",
											obj.getString("driver_long"));
									in.putExtra("driver_name",
											obj.getString("driver_name"));
									in.putExtra("driver_phone",
											obj.getString("driver_phone"));
									in.putExtra("driver_image_thumbnail",
											obj.getString("driver_image_thumbnail"));
									in.putExtra("driver_ratings",
											rating);
									startActivity(in);

								}

							} else {
								Toast.makeText(
										PaymentActivity.this,
										""
												+ obj.getString("error"),
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException ex) {
							Log.d(TAG,
									"Login json error is=" + ex);

						} catch (NullPointerException ex) {
							Log.d(TAG,
									"Login Nullpointer error is=" + ex);
						}

						catch (Exception ex) {
							Log.d(TAG,
									"Login error is=" + ex);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pDialog.dismiss();
						Log.d(TAG,
								"response from server for registration="
										+ error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> jsonParams = new HashMap<String, String>();
				jsonParams.put("order_id", order_id);
				jsonParams.put("user_id", customer_id);

				return jsonParams;
			}

			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/x-www-form-urlencoded");
				return params;
			}
		};
		sr.setRetryPolicy(new DefaultRetryPolicy(50000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		queue.add(sr);

	}
	/**
	 * Schedules the first run one second later only when the loop is idle; while before_active is
	 * true, further calls add nothing.
	 */
	public static void sendCustomerLatLng() {
		if (before_active == false) {
			before_active = true;

			customHandlerBeforeActive.postDelayed(updateTimerThreadBeforeActive,
					1000);

		}

	}

	// Sends the customer's location every five minutes while a drive is active
	private static Runnable updateTimerThreadBeforeActive = new Runnable() {

		// Each run checks before_active first, so clearing the flag anywhere ends the chain on the
		// next tick.
		public void run() {

			if (before_active == false) {

				customHandlerBeforeActive
						.removeCallbacks(updateTimerThreadBeforeActive);

			} else {

				try {
					// A new tracker is built from the static context on every tick, replacing the
					// shared gps field that putLatLngToServer reads.
					gps = new GpsTracker(context);
					
						if(gps.isGPSEnabled == false){
							// With GPS off nothing is sent on this tick, but the chain still
							// reschedules, so uploads resume once GPS is on.
							gps.showSettingsAlert();
						}
						else {
							
										putLatLngToServer();

						
					}

					// Rescheduling sits inside the try. An exception from the tracker or the
					// upload skips it and ends the chain while before_active stays true, so
					// sendCustomerLatLng won't start it again until the flag is cleared.
					customHandlerBeforeActive.postDelayed(this, 300000);
				} catch (Exception ex) {
					Log.d(TAG,
							"exceptiopn is= "
									+ ex);

				}

			}
		}

	};
	/**
	 * Runs from the handler loop rather than a user action, so it shows no progress dialog. It
	 * takes its queue from the static context and its coordinates from the shared gps field.
	 */
	private static void putLatLngToServer() {
		Log.d(TAG,
				"response from server for putLatLngToServer=putLatLngToServer");
		RequestQueue queue = ApiLink.requestQueue(context);
		StringRequest sr = new StringRequest(Request.Method.POST,
				automatic_update_latlng, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						Log.d(TAG,
								"response from server for putLatLngToServer="
										+ response+"  "+gps.isGPSEnabled);
						try {
							JSONObject obj = new JSONObject(response);
							// The reply is checked for an "error" field first. If that key is
							// absent, getString throws and the catch only logs, so the "status"
							// branch runs only when "error" exists with another value. Either way,
							// the only action is a GPS settings prompt when GPS has been switched
							// off.
							String status = obj.getString("error");
							if (status.equals("error")) {

								if(gps.isGPSEnabled == false){
									gps.showSettingsAlert();
								}
							}
							else{
								String _status = obj.getString("status");
								if (_status.equals("ok")) {

									if(gps.isGPSEnabled == false){
										gps.showSettingsAlert();
									}
								}
							}
						} catch (JSONException ex) {
							Log.d(TAG,
									"Login json error is=" + ex);
						} catch (NullPointerException ex) {
							Log.d(TAG,
									"Login Nullpointer error is=" + ex);
						}

						catch (Exception ex) {
							Log.d(TAG,
									"Login error is=" + ex);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
						Log.d(TAG,
								"response from server for putLatLngToServer="
										+ error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> jsonParams = new HashMap<String, String>();
				// A reading of exactly 0.0 on either axis counts as no fix, and then an empty form
				// is posted without even the user and drive IDs.
				if (gps.getLatitude() != 0.00
						&& gps.getLongitude() != 0.00) {
					jsonParams.put("user_id", customer_id);
					jsonParams.put("drive_id", order_id);
					
					jsonParams.put("user_lat", ""
							+ gps.getLatitude());
					jsonParams.put("user_long", ""
							+ gps.getLongitude());
					
				}			
				Log.d(TAG,
						"response from server for putLatLngToServer=putLatLngToServer"
								+ jsonParams
								+ " "
								+ gps.getLatitude());
				return jsonParams;
			}

			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/x-www-form-urlencoded");
				return params;
			}
		};
		// A 30000 ms timeout, shorter than the 50000 ms used by the user-started requests above.
		sr.setRetryPolicy(new DefaultRetryPolicy(30000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		queue.add(sr);

	}
}
