/*
 * Shows a notification message in a dialog-styled activity without a title bar. It expects the
 * "NotificationMessage" and "push_type" extras. When the push type is "drivestart", its button
 * calls PaymentActivity.sendCustomerLatLng() before closing, and otherwise it only closes.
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

public class DialogActivity extends FragmentActivity {
    String push_type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // requestWindowFeature must run before setContentView, and the platform rejects it
        // afterwards.
        setContentView(R.layout.notification_fragment);

        Intent in = getIntent();
        Bundle extras = in.getExtras();
        // Both extras are required, since toString on a missing value throws and the activity
        // fails to start.
        String msg = extras.getString("NotificationMessage").toString();
        push_type = extras.getString("push_type").toString();
        TextView message = (TextView)findViewById(R.id.notification_message);
        message.setText(msg);

        Button btnDisplay = (Button)findViewById(R.id.btnDisplay);
        btnDisplay.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(push_type.equals("drivestart")){
                    PaymentActivity.sendCustomerLatLng();
                    finish();
                }else {
                    finish();
                }
            }});
    }
}
