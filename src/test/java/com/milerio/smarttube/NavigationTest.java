/*
 * Checks MainActivity's drawer navigation. The start shows the booking fragment, and each of the
 * five drawer rows, in order, shows its screen in content_frame and clears
 * MainActivity.check_back. Back returns to booking and sets check_back again, until a back on
 * booking finishes the activity.
 */
package com.milerio.smarttube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.milerio.smarttube.fragment.HireAndDriveFragmentNew;
import com.milerio.smarttube.milerio.AboutUsFragment;
import com.milerio.smarttube.milerio.CallSupportFragment;
import com.milerio.smarttube.milerio.FareChartFragment;
import com.milerio.smarttube.milerio.MainActivity;
import com.milerio.smarttube.milerio.MyRide;
import com.milerio.smarttube.milerio.TermAndConditionActivity;

import org.junit.Test;

public class NavigationTest extends AppTestBase {

    @Test
    public void startShowsBookingAndNavigationOpensEachScreenAndBackReturns() throws Exception {
        MainActivity main = startMain();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HireAndDriveFragmentNew);
        assertTrue(MainActivity.check_back);
        ListView nav = (ListView) main.findViewById(R.id.nav_list);
        // Ordered as the drawer rows, since row i is clicked and checked against screens[i].
        Class<?>[] screens = {MyRide.class, FareChartFragment.class, CallSupportFragment.class, AboutUsFragment.class, TermAndConditionActivity.class};
        for (int i = 0; i < screens.length; i++) {
            nav.performItemClick(nav.getChildAt(i), i, i);
            // Fragment transactions commit later; running them now lets the next line see the new
            // fragment.
            main.getSupportFragmentManager().executePendingTransactions();
            assertEquals(screens[i], main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
            assertFalse(MainActivity.check_back);
            main.onBackPressed();
            main.getSupportFragmentManager().executePendingTransactions();
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HireAndDriveFragmentNew);
            assertTrue(MainActivity.check_back);
        }
        // On the booking screen, back pops no fragment and finishes MainActivity instead.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
