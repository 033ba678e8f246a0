/*
 * Reveals the about screen's banner ad only once the ad library reports a successful load, by
 * switching the activity's adView to visible.
 */
package com.ixrarix.mir;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class AboutUsAdListener extends AdListener {
        final AboutUsActivity activity;

        AboutUsAdListener(AboutUsActivity activity)
        {
            this.activity = activity;
        }

        public void onAdLoaded() {
            super.onAdLoaded();

            this.activity.adView.setVisibility(View.VISIBLE);
        }
    }
