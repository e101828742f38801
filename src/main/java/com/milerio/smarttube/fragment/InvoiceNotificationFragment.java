/*
 * Shows the NotificationMessage extra in the shared notification layout. Its button opens
 * BillInvoiceActivity carrying every extra of the launching intent and then finishes this screen,
 * so the bill screen receives the same data this notice received.
 */
package com.milerio.smarttube.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.milerio.smarttube.R;
import com.milerio.smarttube.milerio.BillInvoiceActivity;

// An activity despite its name: the bill notice, leading to the bill
public class InvoiceNotificationFragment extends FragmentActivity {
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
                Intent in = new Intent(InvoiceNotificationFragment.this, BillInvoiceActivity.class);
                // The whole extras bundle is forwarded, so every key the bill screen reads must
                // already be in the intent that launched this notice.
                in.putExtras(getIntent().getExtras());
                startActivity(in);
                finish();
            }
        });
    }
}
