/*
 * Checks the read-only screens against the backend's data. open() starts MainActivity and picks a
 * drawer row. checkFareChart() waits for the fare chart's city and rate lists and serves both the
 * drawer's fare chart and the one opened from a current booking. The other tests cover my rides,
 * call support, about us and the terms; these screens fill in later, so each check waits with
 * waitFor before reading an adapter.
 */
package com.milerio.smarttube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.milerio.smarttube.milerio.FareChartActivity;
import com.milerio.smarttube.milerio.MainActivity;
import com.milerio.smarttube.milerio.PaymentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The read-only screens: fare chart, my rides, call support, about us, terms. */
public class ScreensTest extends AppTestBase {

    /**
     * Row indices follow the drawer: 0 my rides, 1 fare chart, 2 call support, 3 about us, 4
     * terms. The pending transaction is run so the chosen screen is in content_frame when this
     * returns.
     */
    static MainActivity open(int navigationItem) {
        MainActivity main = startMain();
        ListView nav = (ListView) main.findViewById(R.id.nav_list);
        nav.performItemClick(nav.getChildAt(navigationItem), navigationItem, navigationItem);
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    static void checkFareChart(final Activity screen) throws Exception {
        final Spinner cities = (Spinner) screen.findViewById(R.id.spinner2);
        waitFor("the cities", () -> cities.getAdapter().getCount() == 3);
        final GridView rates = (GridView) screen.findViewById(R.id.price_list_view);
        // The first city in the spinner is selected at start, so its rates show first.
        waitFor("Delhi's rates", () -> rates.getAdapter().getCount() == 3);
        View first = rates.getAdapter().getView(0, null, rates);
        assertEquals("4 hour", text(first, R.id.hour));
        assertEquals("₹399", text(first, R.id.price));
        assertEquals("15% service tax component in all bookings", text(screen, R.id.tex));
        assertEquals("Night charge - 10 PM to 6 AM - Rs.200", text(screen, R.id.night_charge));
        // The third city has no rates, so the grid and the tax line hide and the message shows in
        // their place.
        cities.setSelection(2);
        waitFor("the no-rates message", () -> screen.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rates.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tex).getVisibility());
    }

    @Test
    public void fareChartFromNavigationShowsCityRatesAndTheMessageForACityWithout() throws Exception {
        MainActivity main = open(1);
        checkFareChart(main);
        // its view made again: the cities are not listed twice
        Fragment chart = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // commitNow detaches and reattaches at once, so the fragment's view is rebuilt before the
        // second check. That check's count of exactly 3 cities fails if the cities were added
        // again.
        main.getSupportFragmentManager().beginTransaction().detach(chart).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(chart).commitNow();
        checkFareChart(main);
    }

    @Test
    public void fareChartFromTheCurrentBookingShowsCityRates() throws Exception {
        PaymentActivity booking = bookNow();
        click(booking, R.id.fare_list);
        checkFareChart(next(booking, FareChartActivity.class));
    }

    @Test
    public void myRidesListsBookingsAndShowsTheCancelLayoutForACancelledOne() throws Exception {
        // Two bookings, one completed and one cancelled, so both row layouts appear in the list.
        String done = bookNow().getIntent().getStringExtra("order_id");
        String driverName = driver(done, "assigned").getJSONObject("order").getJSONObject("driver").getString("name");
        driver(done, "driving");
        driver(done, "complete");
        String cancelled = bookNow().getIntent().getStringExtra("order_id");
        // Cancelled directly on the backend, which accepts this only while the booking is neither
        // complete nor already cancelled.
        post("http://203.0.113.10/driverbudvtwo/customer/cancel-drive.php", "order_id=" + cancelled);
        MainActivity main = open(0);
        final ListView rides = (ListView) main.findViewById(R.id.my_rides);
        // The check is at least two because the backend keeps bookings in memory for the whole
        // run, so earlier tests' rides may be listed too; rows are therefore found by booking id.
        waitFor("the rides", () -> rides.getAdapter().getCount() >= 2);
        View doneRow = null, cancelledRow = null;
        for (int i = 0; i < rides.getAdapter().getCount(); i++) {
            View row = rides.getAdapter().getView(i, null, rides);
            if (text(row, R.id.booking_id).equals("Booking Id: " + done)) {
                doneRow = row;
            } else if (text(row, R.id.booking_id).equals("Booking Id: " + cancelled)) {
                cancelledRow = row;
            }
        }
        assertEquals("Lajpat Nagar Ring Road New Delhi Delhi India", text(doneRow, R.id.pickup_address));
        assertEquals(driverName, text(doneRow, R.id.driver_name));
        // A drive of a few seconds is charged the smallest package that covers it, here 399.
        assertEquals("399", text(doneRow, R.id.total_bill));
        assertEquals(View.VISIBLE, doneRow.findViewById(R.id.ride_status).getVisibility());
        assertEquals(View.GONE, doneRow.findViewById(R.id.cancel_layout).getVisibility());
        assertEquals(View.VISIBLE, cancelledRow.findViewById(R.id.cancel_layout).getVisibility());
        assertEquals(View.GONE, cancelledRow.findViewById(R.id.ride_status).getVisibility());
    }

    @Test
    public void callSupportListsContactsAndCallsTheNumber() throws Exception {
        final MainActivity main = open(2);
        final ListView contacts = (ListView) main.findViewById(R.id.list_view);
        waitFor("the contacts", () -> contacts.getAdapter().getCount() == 2);
        assertEquals("Email Id: care@milerio.example", text(main, R.id.email));
        // Row 1 is the second contact; its call button starts an ACTION_CALL with a tel: URI of
        // that contact's number.
        View row = contacts.getAdapter().getView(1, null, contacts);
        assertEquals("Gurgaon", text(row, R.id.city));
        row.findViewById(R.id.call).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01244000002", call.getData().toString());
    }

    @Test
    public void aboutUsShowsTheTextInTheGivenFont() {
        MainActivity main = open(3);
        TextView about = (TextView) main.findViewById(R.id.about_us);
        assertEquals(main.getString(R.string.about_text), about.getText().toString());
        // A typeface other than the default shows that the screen set its own font.
        assertNotEquals(Typeface.DEFAULT, about.getTypeface());
    }

    @Test
    public void termsShowTheLoadingDialogThenTheTexts() throws Exception {
        final MainActivity main = open(4);
        // The latest dialog is the loading dialog the terms screen shows while its text loads. It
        // is checked before waiting, while the text is still hidden.
        final ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(View.GONE, main.findViewById(R.id.term_condition).getVisibility());
        waitFor("the terms", () -> !loading.isShowing());
        assertTrue(text(main, R.id.message).startsWith("This website"));
        assertTrue(text(main, R.id.term_condition_txt).contains("II. SERVICES DESCRIPTION"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.disclaimer).getVisibility());
        assertFalse(text(main, R.id.term_condition_txt).isEmpty());
    }
}
