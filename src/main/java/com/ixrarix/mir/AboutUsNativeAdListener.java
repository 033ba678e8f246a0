/*
 * Makes a native express ad view visible only after the ad library reports a successful load. The
 * view to reveal is passed in to the constructor rather than read from the activity.
 */
package com.ixrarix.mir;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;

class AboutUsNativeAdListener extends AdListener {
        final AboutUsActivity activity;
        final NativeExpressAdView adView;

        AboutUsNativeAdListener(AboutUsActivity activity, NativeExpressAdView adView)
        {
            this.activity = activity;
            this.adView = adView;
        }

        public void onAdLoaded() {
            super.onAdLoaded();

            this.adView.setVisibility(View.VISIBLE);
        }
    }
