/*
 * Follows push messages from the GCM RECEIVE broadcast to posted notifications and the screens
 * they open. push builds a broadcast with a title taken from a string resource, a message and an
 * image URL. The receiver hands it to PushReceiverIntentService, which the test then builds and
 * drives directly through onHandleIntent. The title selects the notification: the C3 login title
 * opens Home_page on the C3coating page, and the offer and ad titles open NotifiactionDialog with
 * the picture attached. A send error posts an error notice, and any other title posts nothing.
 */
package com.cydanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import mindmade.cydanix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * This URL goes into every push and must come back unchanged in each dialog intent.
     */
    static final String IMAGE = "http://localhost:8080/images/product.png";

    static Intent push(int title, String message) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's own receivers.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("title", app.getString(title)).putExtra("message", message).putExtra("image", IMAGE);
    }

    @Test
    public void pushMessages() throws Exception {
        Shop.server();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        // sendBroadcast only queues delivery. Shop.idle lets the receiver run, after which the
        // service intent it started can be read.
        app.sendBroadcast(push(R.string.c3_login_title, "Your C3 login is ready"));
        Shop.idle();
        Intent handed = shadowOf(app).getNextStartedService();
        assertEquals(PushReceiverIntentService.class.getName(), handed.getComponent().getClassName());
        PushReceiverIntentService service = Robolectric.buildService(PushReceiverIntentService.class, handed).create().get();
        // create does not deliver the intent, so onHandleIntent is called by hand with the intent
        // the receiver handed over.
        service.onHandleIntent(handed);
        Notification c3 = shadowOf(notifications).getNotification(PushReceiverIntentService.C3NOTIFICATION_ID - 1);
        Intent open = shadowOf(c3.contentIntent).getSavedIntent();
        assertEquals(Home_page.class.getName(), open.getComponent().getClassName());
        // Starting the home screen from the notification's intent must land on the C3coating page.
        assertTrue(Shop.page(Shop.home(open)) instanceof C3coating);

        // The special offer and the ad each post a notification with the image, opening NotifiactionDialog.
        int[][] kinds = {{R.string.spl_offer_title, PushReceiverIntentService.SPL_NOTIFICATION_ID},
                {R.string.add_title, PushReceiverIntentService.ADD_NOTIFICATION_ID}};
        for (int[] kind : kinds) {
            service.onHandleIntent(push(kind[0], "20% off this week"));
            Notification offer = shadowOf(notifications).getNotification(kind[1]);
            assertNotNull(offer.extras.get(Notification.EXTRA_PICTURE));
            Intent dialog = shadowOf(offer.contentIntent).getSavedIntent();
            assertEquals(NotifiactionDialog.class.getName(), dialog.getComponent().getClassName());
            assertEquals(app.getString(kind[0]), dialog.getStringExtra("title"));
            assertEquals(IMAGE, dialog.getStringExtra("image"));
        }

        // Each offer's notification keeps its own message.
        service.onHandleIntent(push(R.string.spl_offer_title, "Free wax with any coating"));
        // After a second offer is posted, the first offer's notification is still there with its
        // own message.
        Notification first = shadowOf(notifications).getNotification(PushReceiverIntentService.SPL_NOTIFICATION_ID - 2);
        assertEquals("20% off this week", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("message"));

        // A send error posts the error notice, which has no image.
        service.onHandleIntent(new Intent().putExtra("message_type", GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR));
        assertNotNull(shadowOf(notifications).getNotification(PushReceiverIntentService.ERR_NOTIFICATION_ID - 1));

        // Any other title, or none, posts nothing.
        int before = shadowOf(notifications).size();
        // An unrecognised title and a missing title both leave the number of posted notifications
        // unchanged.
        service.onHandleIntent(push(R.string.app_name, "hello"));
        Intent untitled = push(R.string.app_name, "hello");
        untitled.removeExtra("title");
        service.onHandleIntent(untitled);
        assertEquals(before, shadowOf(notifications).size());
    }

    @Test
    public void notificationDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotifiactionDialog.class)
                .putExtra("title", "Special Offer").putExtra("message", "20% off this week").putExtra("image", IMAGE);
        NotifiactionDialog dialog = Robolectric.buildActivity(NotifiactionDialog.class, intent).setup().get();
        assertEquals("Special Offer", ((TextView) dialog.findViewById(R.id.notify_title)).getText().toString());
        assertEquals("20% off this week", ((TextView) dialog.findViewById(R.id.notify_content)).getText().toString());
        assertNotNull(((android.widget.ImageView) dialog.findViewById(R.id.notify_img)).getDrawable());
        // OK finishes the dialog activity.
        dialog.findViewById(R.id.notify_ok).performClick();
        assertTrue(dialog.isFinishing());
    }
}
