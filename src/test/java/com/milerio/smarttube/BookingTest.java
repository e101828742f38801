/*
 * Drives MainActivity's booking screen end to end under Robolectric against BackendServer. It
 * covers where the pickup address comes from (fused fix, GPS tracker, device or web geocoder),
 * search, my-location and camera moves, suggestions, book now and book later through to
 * PaymentActivity, coupons and driver markers. Each test starts from AppTestBase's setup. Where a
 * test books, it reads the stored order back through driver with a null status, so it checks what
 * the app actually sent. Helpers reach the map nested inside the fragment in content_frame and
 * count Volley dispatcher threads.
 */
package com.milerio.smarttube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.android.volley.NetworkDispatcher;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.milerio.smarttube.fragment.ApplyCouponFragment;
import com.milerio.smarttube.fragment.PaymentTypeFragment;
import com.milerio.smarttube.milerio.MainActivity;
import com.milerio.smarttube.milerio.PaymentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The booking screen: pickup point, suggestions, book now, book later, coupon, markers. */
public class BookingTest extends AppTestBase {
    /**
     * The device geocoder's address joined by spaces; the web geocoder's form uses commas, e.g.
     * "Lajpat Nagar, New Delhi, Delhi, India", so the form shown tells which geocoder answered.
     */
    static final String LAJPAT = "Lajpat Nagar Ring Road New Delhi Delhi India";

    /**
     * The map fragment is a child of whatever fragment fills content_frame, so it is looked up
     * through that fragment's child manager.
     */
    static GoogleMap map(MainActivity main) {
        return ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /**
     * Waits for exact equality, so each caller also proves which source produced the address.
     */
    static MainActivity startWithPickup(final String pickup) throws Exception {
        final MainActivity main = startMain();
        waitFor("the pickup address", () -> text(main, R.id.auto).equals(pickup));
        return main;
    }

    /**
     * Counts live NetworkDispatcher threads in the whole JVM; comparing counts before and after
     * shows whether a new request queue was started.
     */
    static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /**
     * Same steps as the end of bookNow, from Confirm to the started PaymentActivity.
     */
    static PaymentActivity confirmAndBook(MainActivity main) throws Exception {
        click(main, R.id.confirm);
        PaymentTypeFragment payment = (PaymentTypeFragment) main.getSupportFragmentManager().findFragmentByTag("Dialog Fragment");
        payment.getView().findViewById(R.id.book).performClick();
        return next(main, PaymentActivity.class);
    }

    /**
     * Reads the order the server stored for this booking; a null status changes nothing.
     */
    static JSONObject order(PaymentActivity booking) throws Exception {
        return driver(booking.getIntent().getStringExtra("order_id"), null).getJSONObject("order");
    }

    /**
     * The fused fix at LAT/LNG gives LAJPAT, and driver markers appear once the driver list is
     * answered.
     */
    @Test
    public void connectingSetsThePickupFromTheFusedLocationAndAsksForDrivers() throws Exception {
        MainActivity main = startWithPickup(LAJPAT);
        final GoogleMap map = map(main);
        waitFor("driver markers", () -> map.getMarkers().size() > 0);
    }

    @Test
    public void withoutAFusedFixTheGpsTrackerGivesThePickup() throws Exception {
        // With the fused fix cleared, only the GPS fix at Nehru Place is left, so that address can
        // only come from the GPS path.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.FUSED_PROVIDER, null);
        deviceAt(LocationManager.GPS_PROVIDER, 28.5491, 77.2513);
        startWithPickup("Nehru Place Outer Ring Road New Delhi Delhi India");
    }

    @Test
    public void whenConnectingFailsTheFixedPointIsUsedAndTheWebGeocoderAnswersWhenTheDeviceCannot() throws Exception {
        // Location is off, every provider is disabled and the device geocoder is offline; the
        // expected comma form shows the web geocoder answered, for Nehru Place's point.
        shadowOf(locationManager()).setLocationEnabled(false);
        for (String provider : locationManager().getAllProviders()) {
            shadowOf(locationManager()).setProviderEnabled(provider, false);
        }
        HostGeocoder.offline = true;
        startWithPickup("Nehru Place, New Delhi, Delhi, India");
    }

    @Test
    public void whenTheDeviceGeocoderKnowsNoAddressTheWebGeocoderGivesThePickup() throws Exception {
        // The device geocoder is online but knows no place, so the comma form shows the web
        // geocoder filled the gap.
        HostGeocoder.places.clear();
        startWithPickup("Lajpat Nagar, New Delhi, Delhi, India");
    }

    @Test
    public void myLocationBeforeTheConnectionDoesNothingUntilItComes() throws Exception {
        // Built without setup's later steps, the screen still has no pickup; pressing my location
        // must then wait until the location arrives.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        assertEquals("", text(main, R.id.auto));
        main.findViewById(R.id.imgMyLocation).performClick();
        waitFor("the pickup address", () -> text(main, R.id.auto).equals(LAJPAT));
    }

    @Test
    public void searchMyLocationAndCameraMoveEachSetThePickup() throws Exception {
        MainActivity main = startWithPickup(LAJPAT);
        final AutoCompleteTextView pickup = (AutoCompleteTextView) main.findViewById(R.id.auto);
        // The search action turns the partial text "Nehru" into the full Nehru Place address.
        pickup.setText("Nehru");
        pickup.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the searched place", () -> text(main, R.id.auto).startsWith("Nehru Place Outer Ring Road"));
        click(main, R.id.imgMyLocation);
        waitFor("my location", () -> text(main, R.id.auto).equals(LAJPAT));
        // Moving the camera to Nehru Place's coordinates sets the pickup to the place under the
        // camera.
        map(main).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(28.5491, 77.2513), 16));
        waitFor("the place under the camera", () -> text(main, R.id.auto).startsWith("Nehru Place Outer Ring Road"));
        // From here the device geocoder is offline, so camera moves must be answered in the web
        // geocoder's comma form.
        HostGeocoder.offline = true;
        long threads = volleyThreads();
        map(main).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LAT, LNG), 16));
        waitFor("the web geocoder's place", () -> text(main, R.id.auto).equals("Lajpat Nagar, New Delhi, Delhi, India"));
        map(main).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(28.5491, 77.2513), 16));
        waitFor("the web geocoder's next place", () -> text(main, R.id.auto).equals("Nehru Place, New Delhi, Delhi, India"));
        // Two more web lookups must not have raised the dispatcher thread count taken before them.
        assertEquals("camera moves start no new request threads", threads, volleyThreads());
    }

    @Test
    public void typingInThePickupFieldShowsPlaceSuggestions() throws Exception {
        MainActivity main = startWithPickup(LAJPAT);
        final AutoCompleteTextView pickup = (AutoCompleteTextView) main.findViewById(R.id.auto);
        // "connaught" must yield exactly one suggestion, in the web geocoder's comma form.
        pickup.setText("connaught");
        waitFor("suggestions", () -> pickup.getAdapter().getCount() == 1);
        assertEquals("Connaught Place, New Delhi, Delhi, India", pickup.getAdapter().getItem(0));
    }

    @Test
    public void bookNowShowsTheArrivalTimeAndDriversThenBooks() throws Exception {
        final MainActivity main = startWithPickup(LAJPAT);
        // The same find-driver query the app makes, sent directly, to learn how many drivers one
        // answer holds.
        JSONObject drivers = post("http://203.0.113.10/api/customer/find-driver.php", "customer_id=default&customer_lat=" + LAT + "&customer_lng=" + LNG);
        // The test counts two markers per driver in one answer; e.g. 3 drivers give 6 markers at
        // start.
        final int markersPerAnswer = 2 * drivers.getJSONArray("driver_network").length();
        waitFor("the drivers near the start", () -> map(main).getMarkers().size() == markersPerAnswer);
        ((AutoCompleteTextView) main.findViewById(R.id.auto)).setText("");
        // With the pickup emptied, Book now must leave the confirm block gone.
        click(main, R.id.book_now);
        assertEquals("an empty pickup books nothing", View.GONE, main.findViewById(R.id.confirm_layout).getVisibility());
        ((AutoCompleteTextView) main.findViewById(R.id.auto)).setText(LAJPAT);
        // With the pickup restored, Book now adds a second answer's markers, so the count doubles,
        // e.g. 6 to 12.
        click(main, R.id.book_now);
        waitFor("the drivers on book now", () -> map(main).getMarkers().size() == 2 * markersPerAnswer);
        // The shown time is nearest_driver_time plus 15, e.g. 7 gives "Estimated time of arrival
        // 22 minutes".
        assertEquals("Estimated time of arrival " + (drivers.getInt("nearest_driver_time") + 15) + " minutes", text(main, R.id.arrival_time));
        assertEquals(View.VISIBLE, main.findViewById(R.id.arrival_time).getVisibility());
        assertEquals(LAJPAT, text(main, R.id.pick_up_point));
        PaymentActivity booking = confirmAndBook(main);
        assertEquals("default", booking.getIntent().getStringExtra("customer_id"));
        JSONObject order = order(booking);
        assertEquals(LAJPAT, order.getString("pickup_address"));
        assertEquals("booknow", order.getString("booking_type"));
        // Cash is the payment type when the test picks none.
        assertEquals("Cash", order.getString("payment_type"));
        // pickup_lat is stored as the text of the double, "28.5677".
        assertEquals(String.valueOf(LAT), order.getString("pickup_lat"));
    }

    @Test
    public void bookLaterTakesThePickedDateAndTime() throws Exception {
        MainActivity main = startWithPickup(LAJPAT);
        click(main, R.id.book_later);
        // The latest dialog is the date-and-time picker; its month index starts at 0.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2027, 0, 5);
        ((TimePicker) picker.findViewById(R.id.time_picker)).setCurrentHour(15);
        ((TimePicker) picker.findViewById(R.id.time_picker)).setCurrentMinute(30);
        picker.findViewById(R.id.btn_set).performClick();
        // The screen shows day/month/year with a 12-hour time, the month counted from 1.
        assertEquals("5/1/2027, 3:30 PM", text(main, R.id.pick_up_time));
        assertEquals(View.VISIBLE, main.findViewById(R.id.confirm_layout).getVisibility());
        final PaymentActivity booking = confirmAndBook(main);
        JSONObject order = order(booking);
        assertEquals("prebook", order.getString("booking_type"));
        // The order stores year-month-day without zero padding, month index 0 becoming 1.
        assertEquals("2027-1-5", order.getString("pickup_date"));
        assertEquals("3:30 PM", order.getString("pickup_time"));
        // A booking for later shows the date block on the booking screen, with a zero-padded day
        // and the month spelled out.
        waitFor("the booking block", () -> booking.findViewById(R.id.book_now_layout).getVisibility() == View.VISIBLE);
        assertEquals("05 January, 2027", text(booking, R.id.date));
        assertEquals("3:30 PM", text(booking, R.id.time));
    }

    @Test
    public void aKnownCouponIsKeptAndSentAnUnknownOneShowsTheError() throws Exception {
        MainActivity main = startWithPickup(LAJPAT);
        click(main, R.id.apply_couponse);
        ApplyCouponFragment coupon = (ApplyCouponFragment) main.getSupportFragmentManager().findFragmentByTag("Dialog Fragment5");
        ((EditText) coupon.getView().findViewById(R.id.coupon_code)).setText("BOGUS");
        // An unknown code gives the error toast and leaves promo_code in the default preferences
        // empty.
        coupon.getView().findViewById(R.id.apply).performClick();
        waitFor("the error", () -> "Invalid coupon code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(main).getString("promo_code", ""));
        ((EditText) coupon.getView().findViewById(R.id.coupon_code)).setText("FIRST50");
        // A known code is kept in the default preferences under promo_code.
        coupon.getView().findViewById(R.id.apply).performClick();
        waitFor("the message", () -> ShadowToast.getTextOfLatestToast().startsWith("Coupon FIRST50 applied"));
        assertEquals("FIRST50", PreferenceManager.getDefaultSharedPreferences(main).getString("promo_code", ""));
        // The kept code travels with the next booking and is stored in the order.
        click(main, R.id.book_now);
        assertEquals("FIRST50", order(confirmAndBook(main)).getString("promo_code"));
    }

    @Test
    public void clickingADriverMarkerShowsItsInfoWindowAndClickingTheWindowTellsSo() throws Exception {
        MainActivity main = startWithPickup(LAJPAT);
        final GoogleMap map = map(main);
        waitFor("driver markers", () -> map.getMarkers().size() > 0);
        Marker marker = map.getMarkers().get(0);
        // Clicking a marker opens its info window; clicking that window shows a toast.
        map.clickMarker(marker);
        assertTrue(marker.isInfoWindowShown());
        map.clickInfoWindow(marker);
        assertEquals("Clicked on marker", ShadowToast.getTextOfLatestToast());
    }
}
