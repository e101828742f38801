/*
 * A titleless dialog that shows the message from its arguments, with the type argument choosing
 * how it is laid out. For type time the message is prefixed as the start time and a second line
 * shows the elapsed time; for any other type the message is shown as it is. type must be supplied,
 * because it is compared without a null check. The button dismisses the dialog, and for type
 * cancel it also starts MainActivity and finishes the host activity.
 */
package com.milerio.smarttube.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.milerio.smarttube.R;
import com.milerio.smarttube.milerio.MainActivity;

// Shows a drive status, or the drive's start and elapsed time (type "time")
public class GetStatusFragment extends DialogFragment {
    final String TAG = "GetStatusFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.notification_fragment, container, false);
        final String type = getArguments().getString("type");
        Log.d(TAG, "check the status type=" + type);
        TextView message = (TextView) rootView.findViewById(R.id.notification_message);
        // Only the time type makes total_time visible; for other types it keeps whatever
        // visibility its layout gives it.
        if (type.equals("time")) {
            message.setText("Start time: " + getArguments().getString("NotificationMessage"));
            TextView total_time = (TextView) rootView.findViewById(R.id.total_time);
            total_time.setText("Elapsed time: " + getArguments().getString("total_time"));
            total_time.setVisibility(View.VISIBLE);
        } else {
            message.setText(getArguments().getString("NotificationMessage"));
        }
        Button btnDisplay = (Button) rootView.findViewById(R.id.btnDisplay);
        btnDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // a cancelled trip has nothing left to follow: back to booking
                if (type.equals("cancel")) {
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    getActivity().finish();
                }
            }
        });
        return rootView;
    }
}
