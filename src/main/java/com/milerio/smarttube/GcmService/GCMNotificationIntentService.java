/*
 * Handles incoming cloud-messaging intents on a background worker thread and turns them into a
 * status-bar notification, a delayed screen launch, or both. onHandleIntent reads the extras and
 * message type, waits about fifteen seconds for regular messages, then passes the Notice text, the
 * push_type and the whole bundle to sendNotification, which branches on push_type. Each branch
 * schedules a two-second timer whose task cancels the notification by its random id and starts an
 * activity from the service context. The field mNotificationManager is set on each
 * sendNotification call and read later by those timer tasks.
 */
package com.milerio.smarttube.GcmService;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.milerio.smarttube.R;
import com.milerio.smarttube.milerio.CancelFragmentActivity;
import com.milerio.smarttube.milerio.DialogActivity;
import com.milerio.smarttube.milerio.PaymentActivity;
import com.milerio.smarttube.fragment.InvoiceNotificationFragment;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs each intent in turn on one worker thread, so the fifteen-second wait in one message delays
 * any message queued behind it.
 */
public class GCMNotificationIntentService extends IntentService {

    private NotificationManager mNotificationManager;

    public static final String TAG = "GCMNotification";

    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);
        Log.e("test recieve", "------------------------------ Catch=" + extras);
        Log.e("test recieve", "------------------------------ MassageType=" + messageType);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
       /*
        * Filter messages based on message type. Since it is likely that GCM
        * will be extended in the future with new message types, just ignore
        * any message types you're not interested in, or that you don't
        * recognize.
        */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                // For send-error and deleted types push_type is built by string concatenation, so
                // a missing key becomes the text "null", which matches no branch in
                // sendNotification and posts nothing.
                sendNotification("Send error: " + extras.get("Notice"), "" + extras.get("push_type"), extras);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " + extras.get("Notice"), "" + extras.get("push_type"), extras);
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // This loop represents the service doing some work.
                for (int i=0; i<3; i++) {
                    Log.i(TAG, "Working... " + (i+1)
                            + "/5 @ " + SystemClock.elapsedRealtime());
                    try {
                        // An interrupt ends only the current sleep early; the loop still runs all
                        // three passes.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                    }
                }
                Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
                // Post notification of received message.
                try {

                    // Here push_type is read with toString, so a missing key throws
                    // NullPointerException, which is caught below and no notification is shown.
                    sendNotification("" + extras.get("Notice"), extras.get("push_type").toString(), extras);
                    Log.i(TAG, "Received: the data=" + extras.toString() + " "+extras.get("push_type").toString());

                }catch (NullPointerException e){
                    Log.d(TAG, "message not shown, no push_type=" + e);
                }catch(Exception e){
                    Log.d(TAG, "message not shown=" + e);
                }
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }


    /**
     * Chooses behaviour by push_type: "regi" and "cancel_trip" post a notification and open a
     * screen after two seconds, "drivestart" and "bill_invoice" only open a screen after two
     * seconds, and any other value does nothing beyond the log line.
     */
    private void sendNotification(String msg, final String push_type,final Bundle extra) {
        Log.d(TAG, "Preparing to send notification...: " + msg);

        // nextInt(8999) returns 0 to 8998, so m lies between 1000 and 9998; it serves as both the
        // notification id and the PendingIntent request code, letting the timer task cancel
        // exactly this notification.
        final int m = (new Random()).nextInt(9999 - 1000) + 1000;
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        if(push_type.equals("regi")) {
            // Each call creates its own Timer; the task runs on that timer's thread, not on the
            // service's worker thread.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Removes the posted notification before showing the same message as a dialog,
                    // so the user does not see it twice.
                    mNotificationManager.cancel(m);
                    Intent in = new Intent(GCMNotificationIntentService.this, DialogActivity.class);
                    in.putExtra("NotificationMessage", msg);
                    in.putExtra("push_type", push_type);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // service context rather than from another activity.
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(in);

                }
            }, 2000);
            Intent in = new Intent(this, DialogActivity.class);
            in.putExtra("NotificationMessage", msg);
            in.putExtra("push_type", push_type);
            // FLAG_UPDATE_CURRENT replaces the extras of any pending intent that already has the
            // same request code and target.
            PendingIntent contentIntent = PendingIntent.getActivity(this, m, in, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder;
            mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.home_logo)
                            .setContentTitle("MileRio")
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg))
                            .setAutoCancel(true)
                            .setContentText(msg).setNumber(+1);
            mBuilder.setContentIntent(contentIntent);
            mNotificationManager.notify(m, mBuilder.build());
            Log.d(TAG, "Notification sent successfully.");
        }
        else if(push_type.equals("drivestart")){
            // No notification is posted in this branch, so the cancel in the task has nothing to
            // remove; only the dialog is opened.
            Timer timer = new Timer ();
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    mNotificationManager.cancel(m);
                    Intent in = new Intent(GCMNotificationIntentService.this, DialogActivity.class);
                    in.putExtra("NotificationMessage", msg);
                    in.putExtra("push_type", push_type);
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(in);

                }
            }, 2000);
        }
        else if(push_type.equals("bill_invoice")){
            Timer timer = new Timer ();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The invoice screen opens only while PaymentActivity.check_activity holds
                    // "PaymentActivity"; BillInvoiceActivity sets it to "BillInvoiceActivity" in
                    // onCreate, which stops later invoice pushes from opening it again.
                    if(PaymentActivity.check_activity.equals("PaymentActivity")){
                        mNotificationManager.cancel(m);
                        Intent in = new Intent(GCMNotificationIntentService.this, InvoiceNotificationFragment.class);
                        try {
                            in.putExtra("NotificationMessage", msg);
                        }catch (NullPointerException e){

                        }
                        try {
                            in.putExtra("push_type", push_type);
                        }catch (NullPointerException e){

                        }
                        // Each bundle value is read in its own try block, so a missing key skips
                        // only that one extra and the rest are still added.
                        try {
                            in.putExtra("driver_name", extra.get("driver_name").toString());
                        } catch (NullPointerException e) {

                        }
                        try {
                            in.putExtra("job_start_time", extra.get("job_start_time").toString());
                        } catch (NullPointerException e) {

                        }
                        try {
                            in.putExtra("job_end_time", extra.get("job_end_time").toString());
                        }catch (NullPointerException e){

                        }
                        try {
                            in.putExtra("total_time", extra.get("total_time").toString());
                        }catch (NullPointerException e){

                        }
                        try {
                            in.putExtra("amount", extra.get("amount").toString());
                        }catch (NullPointerException e){

                        }
                        try {
                            in.putExtra("order_id", extra.get("order_id").toString());
                        }catch (NullPointerException e){

                        }
                        try {
                            in.putExtra("driver_id", extra.get("driver_id").toString());
                        }catch (NullPointerException e){

                        }
                        // The extras passed here match those BillInvoiceActivity reads:
                        // driver_name, driver_id, total_time, amount, order_id and the two job
                        // times.
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(in);
                    }

                }
            }, 2000);

        }
        //............................cancel trip..........................

        else if(push_type.equals("cancel_trip")){
            Timer timer = new Timer ();
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {

                    mNotificationManager.cancel(m);
                    Intent in = new Intent(GCMNotificationIntentService.this, CancelFragmentActivity.class);
                    // Unlike the other branches, no push_type extra is added to the cancel
                    // screen's intent.
                    in.putExtra("NotificationMessage", msg);

                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(in);

                }
            }, 2000);
            Intent in = new Intent(this, CancelFragmentActivity.class);
            in.putExtra("NotificationMessage", msg);

            PendingIntent contentIntent = PendingIntent.getActivity(this, m, in, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder;
            mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.home_logo)
                            .setContentTitle("MileRio")
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg))
                            .setAutoCancel(true)
                            .setContentText(msg).setNumber(+1);
            mBuilder.setContentIntent(contentIntent);
            mNotificationManager.notify(m, mBuilder.build());
            Log.d(TAG, "Notification sent successfully.");
        }
    }

}
