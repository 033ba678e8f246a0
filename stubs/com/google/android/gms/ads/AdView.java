// Stand-in for Google's ads SDK, which no registry here serves: a banner view that shows no ad;
// loadAd tells the listener, where one is set, that an ad has loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Reports within loadAd; the SDK fetches first and reports later.
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }
}
