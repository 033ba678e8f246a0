/*
 * Reveals the gallery screen's banner ad only once the ad library reports a successful load, by
 * making the activity's adView visible.
 */
package com.ixrarix.mir;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class GallaryAdListener extends AdListener {
        final   GallaryActivity activity;

        GallaryAdListener(GallaryActivity activity)
        {
            this.activity = activity;
        }

        public void onAdLoaded() {
            super.onAdLoaded();

            this.activity.adView.setVisibility(View.VISIBLE);
        }
    }
