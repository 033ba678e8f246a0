/*
 * Driven by one start intent carrying the url, file name and thumbnail url. onStartCommand saves
 * the thumb to "pref", registers the cancel receiver once and posts an ongoing notification 3333
 * at 0%. It then starts a VideoDownloadTask, which streams on a worker thread while its
 * main-thread callbacks update the notification and broadcast progress. downloadCancelled is
 * shared between the cancel path and the worker, which checks it per chunk. Every ending of the
 * task calls stopSelf, and onDestroy then unregisters the receiver.
 */
package com.ixrarix.mir;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.vidyoramer.multimedya.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * Downloads a video into InstaSaver/Videos with a progress notification, broadcasting
 * "update_progress" from 0 to 100; the last broadcast, at 100, carries the saved path.
 */
public class DownloadService extends Service {
    static final String CHANNEL_ID = "download";

    /**
     * Replaced on each start command; a task started earlier keeps running and posts to the same
     * notification.
     */
    AsyncTask<Void, Integer, File> downloadTask;
    /**
     * Written on the main thread and read per chunk by the worker thread; volatile makes a change
     * visible there without locking.
     */
    volatile boolean downloadCancelled;
    CancelDownloadReceiver cancelReceiver;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra("url");
        String fileName = intent.getStringExtra("video_fname");
        String thumb = intent.getStringExtra("thumb");
        // MainActivity reads "thumb" back from "pref" while this download runs.
        getSharedPreferences("pref", MODE_PRIVATE).edit().putString("thumb", thumb).apply();
        // Registered only once per service instance, because onStartCommand runs again for every
        // start while the service lives; onDestroy undoes it.
        if (cancelReceiver == null) {
            cancelReceiver = new CancelDownloadReceiver(this);
            registerReceiver(cancelReceiver, new IntentFilter("cancel_download"));
        }
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.downloading), NotificationManager.IMPORTANCE_LOW));
        }
        notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.downloading))
                .setContentText(fileName)
                .setOngoing(true)
                .setProgress(100, 0, false);
        // Id 3333 is shared by progress, completion and the failure cancel, so each call replaces
        // the same entry.
        notificationManager.notify(3333, notificationBuilder.build());
        // Reset before the new task starts, so an earlier cancel does not stop this download.
        downloadCancelled = false;
        // The folder is created by the task on its worker thread, not here.
        File videoDirectory = new File(Environment.getExternalStorageDirectory(), Constants.appFolderName + File.separator + Constants.videosFolderName);
        downloadTask = new VideoDownloadTask(url, new File(videoDirectory, fileName), thumb).execute();
        // Not restarted after being killed; a restart would bring a null intent, whose extras
        // onStartCommand could not read.
        return START_NOT_STICKY;
    }

    /**
     * Requires a prior onStartCommand, which sets notificationManager.
     */
    void cancelNotification(int id) {
        notificationManager.cancel(id);
    }

    @Override
    public void onDestroy() {
        // The service can be destroyed before any start command has registered the receiver.
        if (cancelReceiver != null) {
            unregisterReceiver(cancelReceiver);
            cancelReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Streams the url into the file. Progress below 100 is published while it runs; 100 is
     * broadcast only once the whole file is written.
     */
    class VideoDownloadTask extends AsyncTask<Void, Integer, File> {
        final String url;
        final File file;
        final String thumb;

        VideoDownloadTask(String url, File file, String thumb) {
            this.url = url;
            this.file = file;
            this.thumb = thumb;
        }

        @Override
        protected File doInBackground(Void... params) {
            // The mkdirs result is ignored; a folder that cannot be made surfaces as the
            // FileOutputStream's FileNotFoundException, caught below as an IOException.
            file.getParentFile().mkdirs();
            try {
                URLConnection connection = new URL(url).openConnection();
                // -1 when the server sends no length; progress then stays at 0 until the
                // completion broadcast.
                long length = connection.getContentLengthLong();
                // Both streams close when the loop ends, including after a cancel break, before
                // the file is deleted below.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long total = 0;
                    int lastProgress = -1;
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        // Checked after each read but before the write, so the chunk read after a
                        // cancel is discarded.
                        if (downloadCancelled || isCancelled()) {
                            break;
                        }
                        out.write(buffer, 0, count);
                        total += count;
                        // Capped at 99, so 100 comes only from onPostExecute, together with the
                        // path. For the 300,000-byte test video, the first 8,192 bytes give
                        // 819,200 / 300,000 = 2, and the last chunk's 100 is capped to 99. Long
                        // arithmetic keeps large files from overflowing.
                        int progress = length > 0 ? (int) Math.min(99, total * 100 / length) : 0;
                        // Publishing only on change limits updates to about 100 per download
                        // instead of one per chunk.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            publishProgress(progress);
                        }
                    }
                }
            } catch (IOException e) {
                // Any IO failure, such as the FileNotFoundException that an HTTP 404 raises from
                // getInputStream, deletes the partial file and returns null, which onPostExecute
                // treats as failure.
                Log.i("download", "" + e);
                file.delete();
                return null;
            }
            // A cancelled loop exits normally, so the partial file is removed here.
            if (downloadCancelled || isCancelled()) {
                file.delete();
                return null;
            }
            return file;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Progress published just before a cancel is dropped, so nothing shows progress after
            // it.
            if (downloadCancelled) {
                return;
            }
            notificationBuilder.setProgress(100, values[0], false);
            notificationManager.notify(3333, notificationBuilder.build());
            sendBroadcast(new Intent("update_progress").putExtra("progress", values[0]));
        }

        @Override
        protected void onPostExecute(File saved) {
            // Null means either failure or cancellation; the flag below tells them apart.
            if (saved != null) {
                notificationBuilder.setContentTitle(getString(R.string.download_complete))
                        .setProgress(0, 0, false)
                        .setOngoing(false);
                notificationManager.notify(3333, notificationBuilder.build());
                Intent intent = new Intent("update_progress");
                intent.putExtra("progress", 100);
                // Besides 100, the completion broadcast carries the saved path, the thumb and the
                // source url.
                intent.putExtra("path", saved.getPath());
                intent.putExtra("thumb", thumb);
                intent.putExtra("strdata", url);
                sendBroadcast(intent);
            } else if (!downloadCancelled) {
                cancelNotification(3333);
                Toast.makeText(getApplicationContext(), "Download failed", Toast.LENGTH_LONG).show();
            }
            // Stops the service whatever the outcome, which leads to onDestroy.
            stopSelf();
        }

        @Override
        protected void onCancelled(File result) {
            stopSelf();
        }
    }
}
