/*
 * Gallery screen that lists the app's image and video folders once, in onCreate, and hands each
 * array to its own ViewPager adapter, then loads a banner. Files saved while the screen is open
 * only appear once it is created again.
 */
package com.ixrarix.mir;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.vidyoramer.multimedya.R;

import java.io.File;

/**
 * Pages through the saved images and the saved videos, with a banner below them.
 */
public class GallaryActivity extends AppCompatActivity {
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallary);

        File appDirectory = new File(Environment.getExternalStorageDirectory(), Constants.appFolderName);
        // listFiles returns null when the folder is missing or unreadable, for example before
        // anything was saved; an empty array is passed to the adapter instead.
        File[] images = new File(appDirectory, Constants.imagesFolderName).listFiles();
        File[] videos = new File(appDirectory, Constants.videosFolderName).listFiles();
        ((ViewPager) findViewById(R.id.pager_images)).setAdapter(new ImagePagerAdapter(this, images == null ? new File[0] : images));
        ((ViewPager) findViewById(R.id.pager_videos)).setAdapter(new VideoPagerAdapter(this, videos == null ? new File[0] : videos));

        // The listener is set before loadAd so that it sees this load.
        adView = findViewById(R.id.adView);
        adView.setAdListener(new GallaryAdListener(this));
        adView.loadAd(new AdRequest.Builder().build());
    }
}
