/*
 * Screen with rate, feedback and share buttons plus two ads. onCreate gives each button its own
 * click listener, each handed this activity. It then attaches a listener to the banner and to the
 * native ad view, and asks each to load a fresh default AdRequest. The native ad's listener also
 * receives the view it serves.
 */
package com.ixrarix.mir;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.vidyoramer.multimedya.R;

/**
 * Rate, feedback and share-app buttons, with a banner and a native ad.
 */
public class AboutUsActivity extends AppCompatActivity {
    /**
     * The banner, kept as a field where its listener and other code can reach it; the native ad
     * view stays local to onCreate.
     */
    AdView adView;
    // The intent that the rate, feedback and share listeners fill and start.
    Intent in;

    /**
     * Returns whatever MainActivity.getDeviceName returns; nothing here changes it.
     */
    static String getDeviceName() {
        return MainActivity.getDeviceName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        findViewById(R.id.btn_rate).setOnClickListener(new RateAppClickListener(this));
        findViewById(R.id.btn_feedback).setOnClickListener(new SendFeedbackClickListener(this));
        findViewById(R.id.btn_share_app).setOnClickListener(new ShareAppClickListener(this));

        // The listener is set before loadAd so that it sees the outcome of this load.
        adView = findViewById(R.id.adView);
        adView.setAdListener(new AboutUsAdListener(this));
        adView.loadAd(new AdRequest.Builder().build());

        NativeExpressAdView nativeAdView = findViewById(R.id.nativeAdView);
        nativeAdView.setAdListener(new AboutUsNativeAdListener(this, nativeAdView));
        nativeAdView.loadAd(new AdRequest.Builder().build());
    }
}
