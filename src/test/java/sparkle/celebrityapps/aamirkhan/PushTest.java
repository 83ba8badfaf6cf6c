/*
 * Robolectric tests that feed MyFirebaseMessagingService a raw message as intent extras and check
 * its two effects: a system notification and the NOTIFICATION_PREFERENCE string. One message
 * carries a data entry, hangMessage, and the other carries only a notification body, which is
 * expected to leave both effects absent.
 */
package sparkle.celebrityapps.aamirkhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import sparkle.celebrityapps.aamirkhan.Utils.AppUtils;
import sparkle.celebrityapps.aamirkhan.Utils.MyFirebaseMessagingService;

/**
 * A pushed message is shown as a notification and kept for the start dialog.
 */
public class PushTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void dataMessageNotifiesAndIsKept() {
        // startCommand hands the extras to the service as the incoming message, with "from" as its
        // sender and hangMessage as its only data entry.
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent().putExtra("from", "server").putExtra("hangMessage", "Please update to the new version")).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 0, and "android.text" is the extras key that holds a
        // notification's body text.
        assertEquals("Please update to the new version", shadowOf(notifications).getNotification(0).extras.getString("android.text"));
        assertEquals("Please update to the new version", AppUtils.getStringPreference(app, "NOTIFICATION_PREFERENCE", ""));
    }

    @Test
    public void messageWithoutDataKeepsNothing() {
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent().putExtra("gcm.notification.body", "Hello")).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // The default here is also "", so this passes whether the key is absent or stored as an
        // empty string.
        assertEquals("", AppUtils.getStringPreference(app, "NOTIFICATION_PREFERENCE", ""));
    }
}
