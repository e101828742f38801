package com.milerio.smarttube;

import android.widget.TextView;

import com.milerio.smarttube.milerio.MainActivity;

import org.junit.Test;

/**
 * The start (not a test; surefire's default run leaves it out): opens MainActivity under Robolectric,
 * with the backend stand-in and the device played as in the tests, prints what the screen shows and exits.
 * Run: mvn -q test -Dtest=AppStart
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        final MainActivity main = startMain();
        waitFor("the pickup address", () -> ((TextView) main.findViewById(R.id.auto)).getText().length() > 0);
        System.out.println("MileRio booking screen shows:");
        for (String text : shownTexts(main.findViewById(R.id.content_frame))) {
            System.out.println("  " + text);
        }
    }
}
