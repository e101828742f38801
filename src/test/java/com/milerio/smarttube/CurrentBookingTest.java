/*
 * Exercises PaymentActivity, the screen after a booking, against BackendServer, with driver()
 * playing the driver's side to move an order through pending, assigned, driving and complete. Each
 * test books with bookNow, presses a button and reads what appears: dialog fragments found by tag,
 * toasts, the next started activity, or the order the server stores. status presses Get status and
 * closes its dialog, locationUpdates reads the server's count of position reports, and answer
 * presses a button of the latest AlertDialog.
 */
package com.milerio.smarttube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.milerio.smarttube.fragment.InvoiceNotificationFragment;
import com.milerio.smarttube.milerio.MainActivity;
import com.milerio.smarttube.milerio.MapActivity;
import com.milerio.smarttube.milerio.PaymentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** The current booking screen: details, status, time, track, cancel, SOS, location updates, Paytm, cash. */
public class CurrentBookingTest extends AppTestBase {

    /**
     * The order id arrives as an intent extra set by the booking flow.
     */
    static String orderId(PaymentActivity booking) {
        return booking.getIntent().getStringExtra("order_id");
    }

    /** Get status, and the message of the dialog it shows, closed with OK. */
    static String status(final PaymentActivity booking, String tag) throws Exception {
        click(booking, R.id.get_status);
        // The dialog shows only after the server answers, so it is awaited by tag; the tag differs
        // by status, e.g. "Dialog Fragment1" for pending.
        waitFor("the status dialog", () -> booking.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) booking.getSupportFragmentManager().findFragmentByTag(tag);
        String message = text(dialog.getView(), R.id.notification_message);
        dialog.getView().findViewById(R.id.btnDisplay).performClick();
        // Completing the removal now keeps the next status call from finding this closed dialog
        // under the same tag.
        booking.getSupportFragmentManager().executePendingTransactions();
        return message;
    }

    static int locationUpdates(String orderId) throws Exception {
        JSONObject order = driver(orderId, null).getJSONObject("order");
        // Whenever a report exists it must carry the device position LAT/LNG; optInt gives 0 when
        // the field is absent.
        if (order.optInt("location_updates") > 0) {
            assertEquals(LAT, order.getDouble("customer_lat"), 1e-9);
            assertEquals(LNG, order.getDouble("customer_long"), 1e-9);
        }
        return order.optInt("location_updates");
    }

    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // The AlertDialog button's click work runs when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detailsShowTheMeetUpLocationAndBookingId() throws Exception {
        final PaymentActivity booking = bookNow();
        // The id is shown as "Booking ID: " followed by the order id.
        waitFor("the booking id", () -> text(booking, R.id.booking_id).equals("Booking ID: " + orderId(booking)));
        assertEquals(BookingTest.LAJPAT, text(booking, R.id.meet_up_location));
        assertTrue("the meet-up location is shown", booking.findViewById(R.id.meet_up_location).isShown());
        assertEquals(View.VISIBLE, booking.findViewById(R.id.main_layout).getVisibility());
        // A booking for now has no date block.
        assertEquals("a booking for now has no date block", View.GONE, booking.findViewById(R.id.book_now_layout).getVisibility());
    }

    @Test
    public void getStatusShowsOneDialogPerStatusAndCompleteOpensTheInvoice() throws Exception {
        final PaymentActivity booking = bookNow();
        String id = orderId(booking);
        // Before any driver update the status says the app is still looking for a car.
        assertTrue(status(booking, "Dialog Fragment").startsWith("Looking for the closest MileRio"));
        driver(id, "pending");
        assertTrue(status(booking, "Dialog Fragment1").startsWith("Looking for the closest MileRio"));
        // Once assigned, the message names the driver and phone the server holds.
        JSONObject driver = driver(id, "assigned").getJSONObject("order").getJSONObject("driver");
        assertEquals("Driver (" + driver.getString("name") + ", " + driver.getString("phone")
                + ") has been assigned for your trip. You will be receiving a call soon.", status(booking, "Dialog Fragment"));
        driver(id, "driving");
        assertEquals("Your trip has started. Have fun!!!", status(booking, "Dialog Fragment"));
        // While driving, the screen sends one position report.
        waitFor("a location update", () -> locationUpdates(id) == 1);
        JSONObject done = driver(id, "complete").getJSONObject("order");
        // At complete, Get status starts the invoice screen as an activity, with the amount in its
        // message.
        click(booking, R.id.get_status);
        InvoiceNotificationFragment invoice = next(booking, InvoiceNotificationFragment.class);
        assertEquals("Thank you for choosing Milerio. Your total bill amount for booking ID- " + id + " is Rs. "
                + done.getString("amount"), text(invoice, R.id.notification_message));
        Intent extras = invoice.getIntent();
        // The invoice's extras come from the server: driver id, end time, and total_drive_time
        // under the name total_time.
        assertEquals(driver.getString("id"), extras.getStringExtra("driver_id"));
        assertEquals(done.getString("job_end_time"), extras.getStringExtra("job_end_time"));
        assertEquals(done.getString("total_drive_time"), extras.getStringExtra("total_time"));
    }

    @Test
    public void aCancelledTripGoesBackToBookingAndAnUnknownOrderShowsTheError() throws Exception {
        PaymentActivity booking = bookNow();
        // Cancelling through the customer endpoint, outside the app, shows as cancelled by admin
        // and sends the screen back to MainActivity.
        post("http://203.0.113.10/driverbudvtwo/customer/cancel-drive.php", "order_id=" + orderId(booking));
        assertEquals("Your trip cancelled by admin...", status(booking, "Dialog Fragment"));
        next(booking, MainActivity.class);
        // Order id "1" is unknown to the server, so Get status shows the error toast.
        PaymentActivity unknown = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("order_id", "1").putExtra("customer_id", "default")).setup().get();
        click(unknown, R.id.get_status);
        waitFor("the error", () -> "No booking with this id".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void getTimeShowsTheStartAndElapsedTimeOnceDriving() throws Exception {
        final PaymentActivity booking = bookNow();
        String id = orderId(booking);
        click(booking, R.id.get_time);
        // Before driving starts, Get time only shows a toast.
        waitFor("the error", () -> "Your drive has not started yet".equals(ShadowToast.getTextOfLatestToast()));
        driver(id, "assigned");
        // The start is in milliseconds and is cut to whole seconds, e.g. 5678 becomes 5000.
        long start = driver(id, "driving").getJSONObject("order").getLong("start") / 1000 * 1000;
        click(booking, R.id.get_time);
        waitFor("the time dialog", () -> booking.getSupportFragmentManager().findFragmentByTag("Dialog Fragment") != null);
        View dialog = booking.getSupportFragmentManager().findFragmentByTag("Dialog Fragment").getView();
        // The start is shown as HH:mm:ss in the default time zone.
        assertEquals("Start time: " + new SimpleDateFormat("HH:mm:ss").format(new Date(start)), text(dialog, R.id.notification_message));
        // Right after the start the elapsed time is under a minute, so only seconds vary.
        assertTrue(text(dialog, R.id.total_time).matches("Elapsed time: 0hour, 0min, \\d+sec"));
        waitFor("a location update", () -> locationUpdates(id) == 1);
    }

    @Test
    public void trackShowsTheApologyThenTheAssignedDriverOnTheMap() throws Exception {
        final PaymentActivity booking = bookNow();
        click(booking, R.id.track);
        // Before a driver is assigned, Track shows an apology toast instead of the map.
        waitFor("the apology", () -> ShadowToast.getTextOfLatestToast().startsWith("Driver has not been assigned yet."));
        JSONObject driver = driver(orderId(booking), "assigned").getJSONObject("order").getJSONObject("driver");
        click(booking, R.id.track);
        // After assigning, Track opens MapActivity with the driver's name and phone.
        final MapActivity map = next(booking, MapActivity.class);
        assertEquals(driver.getString("name"), text(map, R.id.driver_name));
        assertEquals(driver.getString("phone"), text(map, R.id.driver_phone));
        JSONArray ratings = driver.getJSONArray("ratings");
        double sum = 0;
        for (int i = 0; i < ratings.length(); i++) {
            sum += ratings.getDouble(i);
        }
        // Expected rating is the mean of the driver's ratings to one decimal, 0 when there are
        // none, e.g. 4, 5, 4 give 4.3.
        float expected = ratings.length() == 0 ? 0 : Float.parseFloat(String.format(java.util.Locale.ROOT, "%.1f", sum / ratings.length()));
        assertEquals(expected, ((RatingBar) map.findViewById(R.id.driver_rating)).getRating(), 0.05);
        GoogleMap googleMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // The first marker sits at the driver's latitude.
        assertEquals(driver.getDouble("lat"), googleMap.getMarkers().get(0).getPosition().latitude, 1e-9);
        // The photo arrives later, so it is awaited.
        waitFor("the driver's photo", () -> ((ImageView) map.findViewById(R.id.driver_image)).getDrawable() != null);
    }

    @Test
    public void cancelAsksAndOnYesCancelsAndGoesBackToBooking() throws Exception {
        PaymentActivity booking = bookNow();
        click(booking, R.id.toolbar_cancel);
        // No leaves the order unconfirmed, ride_status notconfirm.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("notconfirm", driver(orderId(booking), null).getJSONObject("order").getString("ride_status"));
        click(booking, R.id.toolbar_cancel);
        // Yes cancels the order, returns to MainActivity and shows the success toast.
        answer(DialogInterface.BUTTON_POSITIVE);
        next(booking, MainActivity.class);
        assertEquals("Order cancelled successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("cancelled", driver(orderId(booking), null).getJSONObject("order").getString("ride_status"));
    }

    @Test
    public void sosSendsTheDevicePositionAndWithGpsOffShowsTheSettingsAlert() throws Exception {
        PaymentActivity booking = bookNow();
        click(booking, R.id.sos);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The server echoes the position the SOS carried, so the toast must hold LAT and LNG.
        waitFor("the server's message", () -> ("SOS received from " + LAT + ", " + LNG + ". Help is on the way.").equals(ShadowToast.getTextOfLatestToast()));
        // With GPS off the next SOS shows the alert whose message is the one
        // GpsTracker.showSettingsAlert sets.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(booking, R.id.sos);
        answer(DialogInterface.BUTTON_POSITIVE);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("GPS is not enabled. Do you want to go to settings menu?",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void whileDrivingTheDevicePositionIsSentAndAgainFiveMinutesLater() throws Exception {
        PaymentActivity booked = bookNow();
        final String id = orderId(booked);
        driver(id, "assigned");
        driver(id, "driving");
        // A fresh screen built after the order is driving, with the same intent; its controller is
        // kept so the screen can be destroyed later.
        ActivityController<PaymentActivity> booking = Robolectric.buildActivity(PaymentActivity.class, booked.getIntent()).setup();
        waitFor("a location update", () -> locationUpdates(id) == 1);
        // Five minutes of looper time bring the second report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitFor("the update five minutes later", () -> locationUpdates(id) == 2);
        // After destroy, another five minutes plus two real seconds must bring no third report.
        booking.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Thread.sleep(2000);
        assertEquals("no update once the screen is gone", 2, locationUpdates(id));
    }

    @Test
    public void paytmAnswersUnpaidAndCashThanks() throws Exception {
        final PaymentActivity booking = bookNow();
        click(booking, R.id.paytm_button);
        // Payments start unpaid in setup, so Paytm gives the failure toast, trailing space
        // included.
        assertEquals("Payment Transaction Failed ", ShadowToast.getTextOfLatestToast());
        // Cash answers with a thank-you toast.
        click(booking, R.id.cod);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Thanks for the order, we will confirm your booking shortly"));
    }
}
