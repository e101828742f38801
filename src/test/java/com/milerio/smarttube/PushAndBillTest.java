/*
 * Runs the app's push and billing flow against the backend. GCM intents pass through the broadcast
 * receiver into GCMNotificationIntentService, and the test collects the notifications it posts and
 * the screens it starts. bill() books and completes a drive, then walks from the invoice notice to
 * BillInvoiceActivity; three tests reuse it for the bill details, the online payment answers and
 * the cash rating. The remaining tests open the cancel notice directly and check msToString's
 * formatting.
 */
package com.milerio.smarttube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RatingBar;

import com.milerio.smarttube.GcmService.GCMNotificationIntentService;
import com.milerio.smarttube.fragment.InvoiceNotificationFragment;
import com.milerio.smarttube.milerio.ApiLink;
import com.milerio.smarttube.milerio.BillInvoiceActivity;
import com.milerio.smarttube.milerio.CancelFragmentActivity;
import com.milerio.smarttube.milerio.DialogActivity;
import com.milerio.smarttube.milerio.MainActivity;
import com.milerio.smarttube.milerio.PaymentActivity;
import com.milerio.smarttube.milerio.RatingCashFragment;
import com.paytm.pgsdk.PaytmPGService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Push notifications, the invoice notice, the bill, the rating and the cancel notice. */
public class PushAndBillTest extends AppTestBase {

    /**
     * Builds the GCM receive intent the receiver reacts to; push_type decides which screen opens,
     * and Notice is the text that screen and its notification show.
     */
    static Intent push(String pushType, String notice) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("push_type", pushType).putExtra("Notice", notice);
    }

    @Test
    public void pushMessagesPostNotificationsAndOpenTheirScreens() throws Exception {
        PaymentActivity booking = bookNow();
        final String id = booking.getIntent().getStringExtra("order_id");
        // Assigned must come before driving, because the backend accepts driving only on an
        // assigned booking.
        driver(id, "assigned");
        driver(id, "driving");
        Application app = RuntimeEnvironment.getApplication();
        // a send-error notice carries no push_type: the service goes on to the next message
        Intent[] pushes = {new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "send_error"), push("regi", "Welcome to MileRio"), push("drivestart", "Your drive has started"),
                push("bill_invoice", "Your bill is ready").putExtra("driver_name", "Ravi Kumar").putExtra("amount", "399")
                        .putExtra("order_id", id).putExtra("driver_id", "11").putExtra("total_time", "65")
                        .putExtra("job_start_time", "2026-12-16 10:00:00").putExtra("job_end_time", "2026-12-16 10:01:05"),
                push("cancel_trip", "Your trip was cancelled")};
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final Map<String, Notification> posted = new HashMap<>();
        for (Intent message : pushes) {
            app.sendBroadcast(message);
            // Idling the main looper delivers the broadcast, so the receiver has started the
            // service before the next line reads it.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(GCMNotificationIntentService.class.getName(), service.getComponent().getClassName());
            // Robolectric only records a started service, so the test creates and runs it here
            // itself.
            Robolectric.buildIntentService(GCMNotificationIntentService.class, service).create().startCommand(0, 1);
            // the service shows its notification until its screen opens, two seconds later
            for (Notification notification : shadowOf(notifications).getAllNotifications()) {
                // Keyed by notification text, so each message's notification is kept as later ones
                // are posted.
                posted.put(notification.extras.getString(Notification.EXTRA_TEXT), notification);
            }
        }
        final Map<String, Intent> opened = new HashMap<>();
        waitFor("the screens of all four messages", () -> {
            // Drains every activity started so far on each poll, keyed by NotificationMessage. The
            // count is four, not five, because the send-error intent opens no screen.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                opened.put(started.getStringExtra("NotificationMessage"), started);
            }
            return opened.size() == 4;
        });
        assertTrue(posted.containsKey("Welcome to MileRio"));
        assertTrue(posted.containsKey("Your trip was cancelled"));
        assertEquals(DialogActivity.class.getName(), opened.get("Welcome to MileRio").getComponent().getClassName());
        assertEquals(CancelFragmentActivity.class.getName(), opened.get("Your trip was cancelled").getComponent().getClassName());
        Intent invoice = opened.get("Your bill is ready");
        assertEquals(InvoiceNotificationFragment.class.getName(), invoice.getComponent().getClassName());
        assertEquals("399", invoice.getStringExtra("amount"));
        assertEquals("2026-12-16 10:01:05", invoice.getStringExtra("job_end_time"));
        DialogActivity started = Robolectric.buildActivity(DialogActivity.class, opened.get("Your drive has started")).setup().get();
        assertEquals("Your drive has started", text(started, R.id.notification_message));
        click(started, R.id.btnDisplay);
        // OK on the drivestart notice sends one customer location update, and the wait ends when
        // the booking's count reaches exactly one.
        waitFor("a location update", () -> CurrentBookingTest.locationUpdates(id) == 1);
    }

    /** A drive booked through the app and completed by the driver; its invoice notice, then its bill. */
    static BillInvoiceActivity bill(JSONObject[] done) throws Exception {
        // done is a one-element array that hands the completed order back to the caller alongside
        // the returned bill.
        PaymentActivity booking = bookNow();
        String id = booking.getIntent().getStringExtra("order_id");
        driver(id, "assigned");
        driver(id, "driving");
        // Completion stamps the start and end times, the drive's seconds and the charged amount
        // onto the order, and the bill checks read them from done[0].
        done[0] = driver(id, "complete").getJSONObject("order");
        click(booking, R.id.get_status);
        InvoiceNotificationFragment invoice = next(booking, InvoiceNotificationFragment.class);
        // The notice text must end with the amount charged, e.g. "is Rs. 399" for an amount of
        // 399.
        assertTrue(text(invoice, R.id.notification_message).endsWith("is Rs. " + done[0].getString("amount")));
        click(invoice, R.id.btnDisplay);
        return next(invoice, BillInvoiceActivity.class);
    }

    @Test
    public void theInvoiceNoticeOpensTheBillWithTheDriveDetails() throws Exception {
        JSONObject[] done = new JSONObject[1];
        BillInvoiceActivity bill = bill(done);
        long seconds = done[0].getLong("total_drive_time");
        // The drive lasts only the seconds between the driving and complete calls, so hours and
        // minutes are zero: 4 seconds gives 00:00:04. A drive of 60 seconds or more would not fit
        // this format.
        assertEquals(String.format("00:00:%02d", seconds), text(bill, R.id.total_time));
        assertEquals(done[0].getJSONObject("driver").getString("name"), text(bill, R.id.driver));
        assertEquals("Rs " + done[0].getString("amount"), text(bill, R.id.total_bill));
        assertEquals("Booking Id:" + done[0].getString("id"), text(bill, R.id.booking_id));
        // The backend writes times as yyyy-MM-dd HH:mm:ss, so splitting on the space separates the
        // date and the time that the bill shows apart.
        String[] start = done[0].getString("job_start_time").split(" "), end = done[0].getString("job_end_time").split(" ");
        assertEquals(start[0], text(bill, R.id.start_date));
        assertEquals(start[1], text(bill, R.id.start_time));
        assertEquals(end[0], text(bill, R.id.end_date));
        assertEquals(end[1], text(bill, R.id.end_time));
    }

    @Test
    public void onlinePaymentsAnswerUnpaidAndOnlyAPaidPaytmOpensTheRating() throws Exception {
        BillInvoiceActivity bill = bill(new JSONObject[1]);
        click(bill, R.id.razorpay);
        assertEquals("Payment not completed", ShadowToast.getTextOfLatestToast());
        click(bill, R.id.paytm);
        assertEquals("Payment Transaction Failed ", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(bill).getNextStartedActivity());
        // The Paytm service's paid flag makes the next Paytm click succeed, and only then does the
        // rating screen open.
        PaytmPGService.setPaidForTest(true);
        click(bill, R.id.paytm);
        next(bill, RatingCashFragment.class);
    }

    @Test
    public void cashOpensTheRatingWhichPostsItAndTrackOrderThenShowsTheNewAverage() throws Exception {
        JSONObject[] done = new JSONObject[1];
        BillInvoiceActivity bill = bill(done);
        click(bill, R.id.cash);
        final RatingCashFragment rating = next(bill, RatingCashFragment.class);
        JSONObject driver = done[0].getJSONObject("driver");
        assertEquals("Thanks for choosing Cash", text(rating, R.id.message));
        assertEquals(driver.getString("name"), text(rating, R.id.driver_name));
        String track = ApiLink.customer + "track-order.php";
        String before = post(track, "order_id=" + done[0].getString("id")).getString("driver_ratings");
        // count comes from the order as it stood at completion, so it covers only the ratings the
        // driver had before this one.
        int count = driver.getJSONArray("ratings").length();
        ((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(5);
        click(rating, R.id.submit);
        next(rating, MainActivity.class);
        // driver_ratings is a one-decimal average, or the text null with no ratings, so the sum is
        // only rebuilt approximately. Example: 4.0 over 2 ratings gives 8, adding 5 expects 13 / 3
        // = 4.33, and the backend's 4.3 falls within 0.051 of that.
        double sum = before.equals("null") ? 0 : Double.parseDouble(before) * count;
        assertEquals((sum + 5) / (count + 1), post(track, "order_id=" + done[0].getString("id")).getDouble("driver_ratings"), 0.051);
    }

    @Test
    public void theCancelNoticeShowsTheMessageAndOkGoesBackToBooking() throws Exception {
        // Built straight from an intent that carries only the message, with no push.
        CancelFragmentActivity notice = Robolectric.buildActivity(CancelFragmentActivity.class,
                new Intent().putExtra("NotificationMessage", "Your trip was cancelled")).setup().get();
        assertEquals("Your trip was cancelled", text(notice, R.id.notification_message));
        click(notice, R.id.btnDisplay);
        next(notice, MainActivity.class);
    }

    @Test
    public void msToStringWritesHoursMinutesAndSecondsByItsBranches() {
        // 3723000 ms is 1 h 2 min 3 s. 125000 ms is 2 min 5 s and prints no hour part. 7000 ms is
        // 7 s and prints nothing before the colon. 3600000 ms, a whole hour, still prints zero
        // minutes and seconds.
        assertEquals("1:02:03", BillInvoiceActivity.msToString(3723000));
        assertEquals("2:05", BillInvoiceActivity.msToString(125000));
        assertEquals(":07", BillInvoiceActivity.msToString(7000));
        assertEquals("1:00:00", BillInvoiceActivity.msToString(3600000));
    }
}
