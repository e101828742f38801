/*
 * Shared setup for the Robolectric app tests. Before each test it starts BackendServer, resets
 * static app flags, loads two places into HostGeocoder and puts the device at LAT/LNG for the
 * fused and GPS providers. Helpers then drive the UI: startMain builds MainActivity, waitFor runs
 * the main looper until a condition that depends on server answers holds, and next brings up the
 * activity a screen started. post and driver talk HTTP to the server directly, playing the
 * driver's side. Orders that driver moves to assigned are collected in a static list and cancelled
 * after each test.
 */
package com.milerio.smarttube;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milerio.smarttube.milerio.ApiLink;
import com.milerio.smarttube.fragment.PaymentTypeFragment;
import com.milerio.smarttube.milerio.MainActivity;
import com.milerio.smarttube.milerio.PaymentActivity;

import com.paytm.pgsdk.PaytmPGService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** Starts the backend stand-in and plays the device: its location and its Geocoder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public abstract class AppTestBase {
    /**
     * The device's position and Lajpat Nagar's registered point; tests compare coordinates the
     * server stores or echoes against these exact values.
     */
    static final double LAT = 28.5677, LNG = 77.2433;
    /**
     * Order ids that driver moved to assigned; static, so it fills during a test and is emptied by
     * freeDrivers after it.
     */
    static final List<String> assigned = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        // Runs first, so the server is up before any screen or the post helper sends a request.
        BackendServer.start();
        // a new app process: the location updates of an earlier one are gone
        PaymentActivity.before_active = false;
        PaymentActivity.check_activity = "PaymentActivity";
        // Paytm payments begin unpaid, which the Paytm test relies on when it reads the failure
        // toast.
        PaytmPGService.setPaidForTest(false);
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Places are added after reset, so every test begins with these two, which some tests then
        // clear or take offline.
        HostGeocoder.reset();
        HostGeocoder.place("Lajpat Nagar", "Ring Road", "New Delhi", LAT, LNG);
        HostGeocoder.place("Nehru Place", "Outer Ring Road", "New Delhi", 28.5491, 77.2513);
        // Fused and GPS both start at LAT/LNG; a test can clear one provider's fix or move another
        // with deviceAt.
        deviceAt(LocationManager.FUSED_PROVIDER, LAT, LNG);
        deviceAt(LocationManager.GPS_PROVIDER, LAT, LNG);
    }

    /**
     * Replaces what the shadow LocationManager reports as this provider's last known location,
     * stamped with the current time.
     */
    static void deviceAt(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).setLastKnownLocation(provider, location);
    }

    /**
     * The application's LocationManager, whose shadow holds the positions set by deviceAt.
     */
    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * setup takes the activity through create, start, resume and becoming visible, so its views
     * are live when it returns.
     */
    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main thread until the condition holds, as answers come back from the server. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // A 40-second budget of real time, since answers come over real sockets.
        long end = System.currentTimeMillis() + 40000;
        while (true) {
            // Each round first runs 20 ms of the main looper's clock so posted and delayed
            // callbacks fire, then sleeps 20 ms of real time so network threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // Boolean.TRUE.equals treats a null result as false.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (RuntimeException e) {
                // not there yet
            }
            // Fails only once the deadline has passed; an exception from the condition, such as a
            // missing view, counts as not yet.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The next activity the given one started, brought up as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // A one-element array lets the lambda hand out the intent it found.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through the
        // started activities in order.
        waitFor("start of " + type.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // The first started activity must be the requested class; a different one fails here
        // rather than being skipped.
        assertTrue("started " + started[0], started[0].getComponent().getClassName().equals(type.getName()));
        // The activity is built from the started intent itself, so the extras the app put there
        // reach it.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /**
     * Throws if the view is missing or not a TextView; inside waitFor that counts as not ready
     * yet.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts a person sees under the view. */
    static List<String> shownTexts(View view) {
        // Walks depth-first, parent before children; an invisible or gone view hides its whole
        // subtree, and empty texts are left out. Buttons are TextViews, so their labels are listed
        // too.
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // idle runs only what is due now on the main looper; server answers still need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Frees the drivers a test took, by cancelling what it left unfinished. */
    @After
    public void freeDrivers() throws Exception {
        // Cancelling through the customer endpoint ends each drive a test left assigned.
        for (String orderId : assigned) {
            post(ApiLink.customer + "cancel-drive.php", "order_id=" + orderId);
        }
        // Cleared so the next test does not cancel these orders again.
        assigned.clear();
    }

    /** The driver's side, which another program plays in real life. */
    static JSONObject driver(String orderId, String driveStatus) throws Exception {
        // Only assigned orders are recorded for cleanup; a null status just reads the order back.
        if ("assigned".equals(driveStatus)) {
            assigned.add(orderId);
        }
        // With a null status the body is only order_id, e.g. order_id=42; otherwise drive_status
        // is appended.
        return post(ApiLink.driver + "drive-update.php", "order_id=" + orderId + (driveStatus == null ? "" : "&drive_status=" + driveStatus));
    }

    static JSONObject post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput makes the request a POST; the body is sent as given, without encoding, so
        // callers pass plain values.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        // getInputStream throws for an error status, which fails the test; the reply must be a
        // single JSON object or JSONObject throws.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return new JSONObject(bytes.toString("UTF-8"));
        }
    }

    /** Books a drive now through the app, from its start to the current booking screen. */
    static PaymentActivity bookNow() throws Exception {
        final MainActivity main = startMain();
        waitFor("the pickup address", () -> text(main, R.id.auto).length() > 0);
        click(main, R.id.book_now);
        // An arrival text starting with Estimated shows the book-now answer has come back, so
        // Confirm can be pressed.
        waitFor("the arrival time", () -> text(main, R.id.arrival_time).startsWith("Estimated"));
        click(main, R.id.confirm);
        // The payment choice opens as a dialog fragment under this tag; its Book button is pressed
        // directly, and next waits for the started PaymentActivity.
        PaymentTypeFragment payment = (PaymentTypeFragment) main.getSupportFragmentManager().findFragmentByTag("Dialog Fragment");
        payment.getView().findViewById(R.id.book).performClick();
        return next(main, PaymentActivity.class);
    }
}
