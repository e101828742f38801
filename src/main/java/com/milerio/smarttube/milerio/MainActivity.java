/*
 * Hosts the app's screens in content_frame behind a navigation drawer. On first creation it shows
 * the booking fragment HireAndDriveFragmentNew; each drawer row replaces the content with its
 * screen and closes the drawer. The public static check_back flag decides whether back leaves the
 * normal way or returns to the booking fragment.
 */
package com.milerio.smarttube.milerio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.milerio.smarttube.R;
import com.milerio.smarttube.fragment.HireAndDriveFragmentNew;

public class MainActivity extends FragmentActivity {
    final String TAG = "MainActivity";
    // true while the booking screen is shown: back then leaves the app
    public static boolean check_back = true;
    DrawerLayout drawer_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ListView nav_list = (ListView) findViewById(R.id.nav_list);
        nav_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "check the navigation item=" + position);
                // Rows are matched by position, so the nav_list entries must stay in this order: 0
                // rides, 1 fare chart, 2 support, 3 about, 4 terms. Any other position changes
                // nothing but still closes the drawer.
                switch (position) {
                    case 0:
                        showFragment(new MyRide());
                        break;
                    case 1:
                        showFragment(new FareChartFragment());
                        break;
                    case 2:
                        showFragment(new CallSupportFragment());
                        break;
                    case 3:
                        showFragment(new AboutUsFragment());
                        break;
                    case 4:
                        showFragment(new TermAndConditionActivity());
                        break;
                }
                drawer_layout.closeDrawers();
            }
        });
        // This step is skipped on recreation because the fragment manager restores the fragment
        // that was showing; adding the booking fragment again would replace the restored screen.
        if (savedInstanceState == null) {
            showFragment(new HireAndDriveFragmentNew());
        }
    }

    private void showFragment(Fragment fragment) {
        // replace is used without addToBackStack, so back never pops fragments; onBackPressed
        // handles returning to booking instead.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        if (check_back) {
            super.onBackPressed();
        } else {
            showFragment(new HireAndDriveFragmentNew());
        }
    }
}
