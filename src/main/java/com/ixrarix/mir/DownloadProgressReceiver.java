/*
 * Drives the main screen's download progress from broadcasts and, when one reports 100, switches
 * the screen to the finished video. Every intent updates the bar and two labels; the final one
 * also carries the saved path, the thumbnail link and the source url. On completion it builds a
 * file-provider uri, shows a local thumbnail with a play button, has the media scanner index the
 * file, fetches the remote thumbnail in the background, unregisters itself and starts loading an
 * interstitial ad.
 */
package com.ixrarix.mir;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.net.URL;

class DownloadProgressReceiver extends BroadcastReceiver {
        final MainActivity activity;

        DownloadProgressReceiver(MainActivity activity) {
            this.activity = activity;
        }

        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which resets the bar and labels.
            int progress = intent.getIntExtra("progress", 0);
            this.activity.downloadProgressBar.setProgress(progress);
            this.activity.progressText.setText(progress + "%");
            this.activity.outOfText.setText(progress + "/100");
            // Only exactly 100 runs the completion path; for example, 99 just sets the labels to
            // "99%" and "99/100".
            if (progress == 100)
                try {
                    this.activity.savedVideoPath = intent.getStringExtra("path");
                    this.activity.thumbnailLink = intent.getStringExtra("thumb");
                    this.activity.videoUrl = intent.getStringExtra("strdata");
                    this.activity.savedMediaFile = new File(this.activity.savedVideoPath);
                    // The authority is the package name plus ".provider" and must match the app's
                    // declared provider; getUriForFile throws if the file lies outside the
                    // provider's configured paths.
                    this.activity.videoUri = FileProvider.getUriForFile(this.activity.getApplicationContext(), this.activity.getPackageName() + ".provider", this.activity.savedMediaFile);
                    this.activity.videoLayout.setVisibility(View.VISIBLE);
                    this.activity.instaVideoView.setVisibility(View.VISIBLE);
                    this.activity.progressLayout.setVisibility(View.GONE);
                    // Built from the saved local file, not the remote link; the result is null
                    // when no frame can be read.
                    Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(this.activity.savedMediaFile.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
                    this.activity.instaVideoView.setImageBitmap(videoThumbnail);
                    this.activity.startImageView.setVisibility(View.VISIBLE);
                    this.activity.startImageView.setOnClickListener(new OpenVideoClickListener(this));
                    this.activity.optionLayout.setVisibility(View.VISIBLE);
                    this.activity.shareCard.setVisibility(View.VISIBLE);
                    this.activity.rateCard.setVisibility(View.VISIBLE);
                    // Asks the media scanner to index the new file so gallery apps can list it.
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanIntent.setData(Uri.fromFile(this.activity.savedMediaFile));
                    this.activity.sendBroadcast(scanIntent);

                    // Fetches and decodes the remote thumbnail from its link in the background, as
                    // the platform refuses network reads on the main thread; a failed fetch is
                    // only logged.
                    final URL thumbnailUrl = this.activity.thumbnailUrl = new URL(this.activity.thumbnailLink);
                    AsyncTask.execute(new Runnable() {
                        public void run() {
                            try {
                                activity.thumbnail = MainActivity.fetchBitmap(thumbnailUrl);
                            } catch (IOException ex) {
                                Log.i("", "" + ex);
                            }
                        }
                    });
                    this.activity.logoLayout.setVisibility(View.GONE);
                    // After this, later progress broadcasts no longer reach this receiver unless
                    // it is registered again.
                    this.activity.unregisterReceiver(this.activity.progressReceiver);


                    // A new interstitial is created for each completed download, and its listener
                    // gets this receiver so it can reach the activity.
                    this.activity.interstitialAd = new InterstitialAd(this.activity);

                    // set the ad unit ID
                    this.activity.interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

                    AdListener adListener = new DownloadInterstitialListener(this);

                    this.activity.interstitialAd.setAdListener(adListener);

                    activity.loadInterstitialAd();

                } catch (Exception ex) {
                    // A failure anywhere above, such as a malformed thumbnail link, is only
                    // logged, and the screen stays as far as it got.
                    Log.i("", "" + ex);
                }
        }
    }
