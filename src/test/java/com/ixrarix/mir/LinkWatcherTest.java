/*
 * Tests Broadcastservice, which watches the clipboard. A copied Instagram post link is saved under
 * "link" in the "appstart" preferences and offered in notification 10245. Tapping that
 * notification opens MainActivity with the link, and a "close_notification" broadcast removes it.
 * A second test checks that a boot broadcast starts the service.
 */
package com.ixrarix.mir;

import static com.ixrarix.mir.AppTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkWatcherTest {
    static final String LINK = "https://www.instagram.com/p/abc/";
    NotificationManager notifications;
    ClipboardManager clipboard;

    @Before
    public void setUp() {
        notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private void copy(String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        // Idling the main looper runs any work the clipboard change posted there before the checks
        // look.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void copiedInstagramLinkIsKeptAndOfferedUntilClosed() throws Exception {
        // create then startCommand runs onCreate and onStartCommand, with flags 0 and start id 1,
        // so the watcher is active before any copy.
        Robolectric.buildService(Broadcastservice.class).create().startCommand(0, 1);

        // Same path on another host: neither the preference nor the notification appears, so the
        // host decides.
        copy("https://example.com/p/abc/");
        assertNull(app().getSharedPreferences("appstart", 0).getString("link", null));
        assertNull(shadowOf(notifications).getNotification(10245));

        copy(LINK);
        assertEquals(LINK, app().getSharedPreferences("appstart", 0).getString("link", null));
        Notification offer = shadowOf(notifications).getNotification(10245);
        assertNotNull(offer);

        // Sending the notification's content PendingIntent records the activity it starts.
        offer.contentIntent.send();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(LINK, opened.getStringExtra("link"));

        app().sendBroadcast(new Intent("close_notification"));
        // Broadcasts are delivered through the main looper, so the receiver only runs once it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(10245));
    }

    @Test
    public void bootStartsTheWatcher() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Broadcastservice.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
