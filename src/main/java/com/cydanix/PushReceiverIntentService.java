/*
 * Receives cloud-messaging intents, logs their extras and turns each one into a system
 * notification. onHandleIntent asks GoogleCloudMessaging for the message type. Send-error and
 * deleted-message types go to sendErrorNotification; ordinary messages wait about 2.5 seconds and
 * are then routed by title to the login, special-offer or add sender. Each sender builds a pending
 * intent that opens an activity with the message data, posts the notice under its own static
 * counter as the id, and then increments that counter. The wake lock held for the intent is
 * released only after all of this has run.
 */
package com.cydanix;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.net.URL;

import mindmade.cydanix.R;

/**
 * IntentService runs onHandleIntent on one worker thread, one intent at a time. So the sleeps and
 * blocking image downloads below happen off the main thread, and the static counters are updated
 * in sequence.
 */
public class PushReceiverIntentService extends IntentService {
    public static final String TAG = "GCM Demo";
    /**
     * The four id counters are static, so they live as long as the process and start again at 100,
     * 200, 300 and 400 after a restart. Each sender increments its counter only after notify
     * returns, so the first login notice gets id 100 and the next 101, and both stay visible
     * instead of one replacing the other.
     */
    public static int C3NOTIFICATION_ID = 100;
    public static int SPL_NOTIFICATION_ID = 200;
    public static int ADD_NOTIFICATION_ID = 300;
    public static int ERR_NOTIFICATION_ID = 400;
    NotificationCompat.Builder builder;
    Context context;
    private NotificationManager mNotificationManager;


    /**
     * The system creates the service through this no-argument constructor; the name passed to the
     * superclass names the worker thread.
     */
    public PushReceiverIntentService() {
        super("Notification service");
    }

    public PushReceiverIntentService(String name) {
        super(name);
    }
@Override
protected void onHandleIntent(Intent intent) {
    // Every extra is logged key by key, then the known keys one at a time. getStringExtra returns
    // null for a key that is missing or not stored as a string, and that shows as "null" in the
    // log.
    Bundle extras = intent.getExtras();
    for (String key : extras.keySet()) {
        Log.d("Check Push", key+" is a key in the bundle");
    }
    Log.d("Check Push","subtitle"+intent.getStringExtra("subtitle"));
    Log.d("Check Push","google.sent_time"+intent.getStringExtra("google.sent_time"));
    Log.d("Check Push","smallIcon"+intent.getStringExtra("smallIcon"));
    Log.d("Check Push","from"+intent.getStringExtra("from"));
    Log.d("Check Push","sound"+intent.getStringExtra("sound"));
    Log.d("Check Push","title"+intent.getStringExtra("title"));
    Log.d("Check Push","vibrate"+intent.getStringExtra("vibrate"));
    Log.d("Check Push","google.message_id"+intent.getStringExtra("google.message_id"));
    Log.d("Check Push","largeIcon"+intent.getStringExtra("largeIcon"));
    Log.d("Check Push","message"+intent.getStringExtra("message"));
    Log.d("Check Push","android.support.content.wakelockid"+intent.getStringExtra("android.support.content.wakelockid"));
    Log.d("Check Push","tickerText"+intent.getStringExtra("tickerText"));
    Log.d("Check Push","image"+intent.getStringExtra("image"));

    // Only message, title and image drive the notification; the other keys are read just for
    // logging.
    String msg = intent.getStringExtra("message");
    String title = intent.getStringExtra("title");
    String images = intent.getStringExtra("image");


    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
    // getMessageType reads the type from the intent. The branches below compare it against three
    // library constants, and a type that matches none of them posts nothing.
    String messageType = gcm.getMessageType(intent);
        Log.d("Check Push","TTTT"+title);
        Toast.makeText(this, "Check Push" + msg, Toast.LENGTH_SHORT).show();
    // An intent with no extras skips every branch but still reaches the wake-lock release at the
    // end.
    if (!extras.isEmpty()) {
        if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            sendErrorNotification("Send error: " + extras.toString(), "Error", "");
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            sendErrorNotification("Deleted messages on server: " + extras.toString(), "Error", "");
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

            // This loop represents the service doing some work.
            for (int i = 0; i < 5; i++) {
                // Five passes of a 500 ms sleep delay the notification by about 2.5 seconds. An
                // interrupt only ends that one sleep early, and the loop carries on.
                Log.i(TAG, "Working... " + (i + 1)
                        + "/5 @ " + SystemClock.elapsedRealtime());

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
            Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());

// The title must equal the string resource for the device's current locale, character for
// character, to select a sender. A message without a title selects none.
if (getResources().getString(R.string.c3_login_title).equals(title)){
    sendC3loginNotification(msg, title);


}
else if(getResources().getString(R.string.spl_offer_title).equals(title)){
    // Offers and adds also pass the image URL, which their senders download to show as a big
    // picture.
    sendSpecialNotification(msg, title,images);

}
else if(getResources().getString(R.string.add_title).equals(title)){
    sendAddNotification(msg, title,images);

}


            // Logged for every ordinary message, whether or not a title matched.
            Log.i(TAG, "Received: " + extras.toString());
        }
    }
    // Release the wake lock provided by the WakefulBroadcastReceiver.
    GcmBroadcastReceiver.completeWakefulIntent(intent);
}
    /**
     * Put the message into a notification and post it.
     */

    private void sendC3loginNotification(String msg, String title) {
        // Posts a big-text notice whose tap opens Home_page with the title under the "C3_login"
        // extra.
        Log.d("Check", "Comes C3 login");
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);


        // CLEAR_TOP with SINGLE_TOP reuses a Home_page already on top of the stack, which then
        // gets the intent through onNewIntent. NEW_TASK lets the activity start from a service
        // context.
        Intent myintent = new Intent(this, Home_page.class);
        myintent.putExtra("C3_login", title);
        myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);


        // Request code 0 is shared with sendErrorNotification, which also targets Home_page.
        // Extras are not part of intent matching, so FLAG_UPDATE_CURRENT makes every earlier such
        // pending intent carry the newest extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                myintent, PendingIntent.FLAG_UPDATE_CURRENT);


        try {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.mipmap.shifter_launcher)
                            .setContentTitle(title)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .setSummaryText(msg))
                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                                    R.mipmap.shifter_launcher))
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentText(msg);


            mBuilder.setContentIntent(contentIntent);
            mBuilder.setAutoCancel(true);

            // notify comes before the increment, so a failure anywhere in the try posts nothing
            // and leaves the counter where it was.
            mNotificationManager.notify(C3NOTIFICATION_ID, mBuilder.build());
            C3NOTIFICATION_ID++;
        } catch (Exception e) {
            Log.e("Error", "EEE" + e);
        }
    }

    /**
     * Posts a big-picture notice whose tap opens NotifiactionDialog with the message, title and
     * image URL. The pending intent is also built inside the try, so a bad URL or a failed
     * download is logged and nothing is posted.
     */
    private void sendSpecialNotification(String msg, String title, String img_url) {
        Log.d("Check", "Comes SpecialNotification");
        try {
            mNotificationManager = (NotificationManager)
                    this.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent myintent = new Intent(this, NotifiactionDialog.class);
            myintent.putExtra("message", msg);
            myintent.putExtra("title", title);
            myintent.putExtra("image", img_url);
            myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);


            // The notification's id is the request code, so each offer keeps its own extras.
            PendingIntent contentIntent = PendingIntent.getActivity(this, SPL_NOTIFICATION_ID,
                    myintent, PendingIntent.FLAG_UPDATE_CURRENT);


            URL url = new URL(img_url);
            // The image is fetched synchronously on the worker thread, so the call blocks until
            // the whole stream has been read.
            Bitmap image = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.mipmap.shifter_launcher)
                            .setContentTitle(title)
                            .setStyle(new NotificationCompat.BigPictureStyle()
                                    .bigPicture(image)
                                    .setSummaryText(msg))
                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                                    R.mipmap.shifter_launcher))
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentText(msg);


            mBuilder.setContentIntent(contentIntent);
            mBuilder.setAutoCancel(true);

            mNotificationManager.notify(SPL_NOTIFICATION_ID, mBuilder.build());
            SPL_NOTIFICATION_ID++;
        } catch (Exception e) {
            Log.e("Error", "EEE" + e);
        }
    }

    /**
     * Same layout as the special offer, but the pending intent is built outside the try and its
     * flags leave out NEW_TASK. The image fetch and the post still sit inside the try.
     */
    private void sendAddNotification(String msg, String title, String img_url) {
        Log.d("Check", "Comes AddNotification");
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent myintent = new Intent(this, NotifiactionDialog.class);
        myintent.putExtra("message", msg);
        myintent.putExtra("title", title);
        myintent.putExtra("image", img_url);
        myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);


        // Using the add counter as the request code keeps each add's extras apart from earlier
        // ones, as with offers.
        PendingIntent contentIntent = PendingIntent.getActivity(this, ADD_NOTIFICATION_ID,
                myintent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {


            URL url = new URL(img_url);
            Bitmap image = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.mipmap.shifter_launcher)
                            .setContentTitle(title)
                            .setStyle(new NotificationCompat.BigPictureStyle()
                                    .bigPicture(image)
                                    .setSummaryText(msg))
                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                                    R.mipmap.shifter_launcher))
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentText(msg);


            mBuilder.setContentIntent(contentIntent);
            mBuilder.setAutoCancel(true);

            mNotificationManager.notify(ADD_NOTIFICATION_ID, mBuilder.build());
            ADD_NOTIFICATION_ID++;
        } catch (Exception e) {
            Log.e("Error", "EEE" + e);
        }
    }


    /**
     * Used for the send-error and deleted-message types. msg carries the whole extras bundle as
     * text, both callers pass "Error" as the title, and both pass an empty image URL.
     */
    private void sendErrorNotification(String msg, String title, String img_url) {
        Log.d("Check", "Comes ErrorNotification");
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);


        Intent myintent = new Intent(this, Home_page.class);
        // The bundle text goes to Home_page under "message"; no title extra is added.
        myintent.putExtra("message", msg);
        myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);


        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                myintent, PendingIntent.FLAG_UPDATE_CURRENT);


        try {
            // An empty image URL means a notice without a picture.
            Bitmap image = img_url.isEmpty() ? null : BitmapFactory.decodeStream(new URL(img_url).openConnection().getInputStream());
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.mipmap.shifter_launcher)
                            .setContentTitle(title)
                            .setStyle(new NotificationCompat.BigPictureStyle()
                                    .bigPicture(image)
                                    .setSummaryText(msg))
                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                                    R.mipmap.shifter_launcher))
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentText(msg);


            mBuilder.setContentIntent(contentIntent);
            mBuilder.setAutoCancel(true);

            // Error notices count up from 400 the same way, so repeated errors stack rather than
            // replace each other.
            mNotificationManager.notify(ERR_NOTIFICATION_ID, mBuilder.build());
            ERR_NOTIFICATION_ID++;
        } catch (Exception e) {
            Log.e("Error", "EEE" + e);
        }

    }
}
