/*
 * Ad callback that shows the interstitial of the receiver's activity as soon as loading ends; the
 * isLoaded check keeps an ad that is not ready from being shown.
 */
package com.ixrarix.mir;

import com.google.android.gms.ads.AdListener;

/**
 * Shows the activity's interstitial once it has loaded after a finished download.
 */
class DownloadInterstitialListener extends AdListener {
        final DownloadProgressReceiver receiver;

        DownloadInterstitialListener(DownloadProgressReceiver receiver)
        {
            this.receiver = receiver;
        }

        public void onAdLoaded() {
            super.onAdLoaded();

            if (this.receiver.activity.interstitialAd.isLoaded()) {
                this.receiver.activity.interstitialAd.show();
            }
        }
    }
