/*
 * Runs without a bound client: onCreate registers both the clipboard listener and the
 * "close_notification" receiver, and onDestroy removes both. Every clipboard change passes a null
 * check and a post-path check. A match is stored, then posted as a notification on the "link"
 * channel whose tap brings MainActivity forward with the link as an extra. Registering in onCreate
 * rather than onStartCommand means repeated starts never add a second listener.
 */
package com.ixrarix.mir;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.vidyoramer.multimedya.R;

/**
 * Watches the clipboard in the background: a copied Instagram post link is kept as "link" in the
 * "appstart" preferences and offered in notification 10245, whose tap opens MainActivity with it.
 */
public class Broadcastservice extends Service implements ClipboardManager.OnPrimaryClipChangedListener {
    /**
     * Channel id for the link notification; on API 26 and up the channel is created under this id
     * before each notify.
     */
    static final String CHANNEL_ID = "link";

    /**
     * Set in onCreate and used again in onDestroy to remove this listener.
     */
    ClipboardManager clipboard;
    NotificationCancelReceiver notificationCancelReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // MediaFetchTask sends "close_notification" when a fetch starts, to dismiss the link offer.
        notificationCancelReceiver = new NotificationCancelReceiver(this);
        registerReceiver(notificationCancelReceiver, new IntentFilter("close_notification"));
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.addPrimaryClipChangedListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent,
        // possibly null then, is not read.
        return START_STICKY;
    }

    @Override
    public void onPrimaryClipChanged() {
        ClipData clip = clipboard.getPrimaryClip();
        // An empty clip or an item with no text, such as a URI-only item, is ignored.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return;
        }
        String link = clip.getItemAt(0).getText().toString();
        // The same test that LogoClickListener makes on the clipboard.
        if (!link.contains("instagram.com/p/")) {
            return;
        }
        // Each new match overwrites the previously stored link, whether or not any notification is
        // tapped.
        getSharedPreferences("appstart", MODE_PRIVATE).edit().putString("link", link).apply();

        Intent openIntent = new Intent(this, MainActivity.class);
        openIntent.putExtra("link", link);
        // NEW_TASK is required to start an activity from a service; CLEAR_TOP reuses an existing
        // MainActivity instead of stacking another.
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with UPDATE_CURRENT makes all copies share one PendingIntent whose "link"
        // extra is replaced by the latest link; IMMUTABLE stops receivers from altering it.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Creating a channel that already exists does nothing, so repeating this on every copy is
        // harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.link_copied), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(getString(R.string.link_copied))
                .setContentText(link)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // A fixed id, so a newly copied link replaces the earlier notification rather than adding
        // another.
        notificationManager.notify(10245, builder.build());
    }

    @Override
    public void onDestroy() {
        // Mirrors onCreate's two registrations; unregisterReceiver throws for a receiver that was
        // never registered.
        clipboard.removePrimaryClipChangedListener(this);
        unregisterReceiver(notificationCancelReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }
}
