/*
 * Shows the NotificationMessage extra in the shared notification layout. Its button returns to
 * MainActivity and finishes this screen.
 */
package com.milerio.smarttube.milerio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.milerio.smarttube.R;

// The notice of a trip cancelled by the other side; OK goes back to booking
public class CancelFragmentActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notification_fragment);
        TextView message = (TextView) findViewById(R.id.notification_message);
        message.setText(getIntent().getStringExtra("NotificationMessage"));
        Button btnDisplay = (Button) findViewById(R.id.btnDisplay);
        btnDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(CancelFragmentActivity.this, MainActivity.class);
                // If MainActivity is already in the task, CLEAR_TOP removes the activities above
                // it, so back from the booking screen does not lead into the cancelled trip's
                // screens again.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                finish();
            }
        });
    }
}
