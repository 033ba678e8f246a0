/*
 * Robolectric tests that reach the gallery and about screens from the main screen's menu, then
 * check what those screens show and which intents their buttons start. fromMenu launches
 * MainActivity and clicks a menu item. It then checks that the next recorded activity intent
 * targets the wanted class and builds that screen from it, so the screen gets the intent's extras
 * as it would on a device. The gallery test writes one image and one video into the app's folders
 * before opening the screen. The about test registers a store app for a market intent before
 * opening its screen.
 */
package com.ixrarix.mir;

import static com.ixrarix.mir.AppTestSupport.app;
import static com.ixrarix.mir.AppTestSupport.folder;
import static com.ixrarix.mir.AppTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.vidyoramer.multimedya.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryAboutTest {
    /** Picks the main menu's item and follows the activity that it starts. */
    private <T extends android.app.Activity> T fromMenu(int item, Class<T> screen) {
        MainActivity main = launch(true).get();
        shadowOf(main).clickMenuItem(item);
        // Takes the oldest recorded start; if anything started before the menu click is still
        // queued, the class check below fails.
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // setup runs the screen through create, start and resume, so its views are in place before
        // the caller looks at them.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    @Test
    public void galleryPagesSavedImagesAndPlaysSavedVideos() throws Exception {
        // The folders must exist first, or the FileOutputStream below throws
        // FileNotFoundException.
        folder(Constants.imagesFolderName).mkdirs();
        folder(Constants.videosFolderName).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder(Constants.imagesFolderName), "IMG_1.jpg"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Files.write(new File(folder(Constants.videosFolderName), "Video_1.mp4").toPath(), AppTestSupport.VIDEO);

        GallaryActivity gallery = fromMenu(R.id.action_gallery, GallaryActivity.class);

        ViewPager images = gallery.findViewById(R.id.pager_images);
        assertEquals(1, images.getAdapter().getCount());
        // A source width of 40 matches the bitmap written above, which shows the page decoded that
        // file.
        SubsamplingScaleImageView zoomable = images.getChildAt(0).findViewById(R.id.img_touchview);
        assertEquals(40, zoomable.getSWidth());

        ViewPager videos = gallery.findViewById(R.id.pager_videos);
        videos.getChildAt(0).performClick();
        Intent play = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The video is handed on as a content URI rather than a file URI.
        assertEquals("content", play.getData().getScheme());
        assertTrue(play.getData().getPath().endsWith("Video_1.mp4"));
        // The stub AdView calls onAdLoaded inside loadAd, so whatever the screen does on load has
        // already run by this check.
        assertEquals(View.VISIBLE, gallery.adView.getVisibility());
    }

    @Test
    public void aboutRatesSendsFeedbackAndSharesTheApp() {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Videobox"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // Without this, no activity would answer the market intent in the test's package manager.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(market, store);

        AboutUsActivity about = fromMenu(R.id.action_about, AboutUsActivity.class);
        assertEquals(View.VISIBLE, about.adView.getVisibility());
        assertEquals(View.VISIBLE, about.findViewById(R.id.nativeAdView).getVisibility());

        about.findViewById(R.id.btn_rate).performClick();
        // Only the data URI is compared, so the flags of the started intent are not checked.
        assertEquals(market.getData(), shadowOf(app()).getNextStartedActivity().getData());

        about.findViewById(R.id.btn_feedback).performClick();
        // Feedback starts a chooser; the mail intent is the one it wraps.
        Intent mail = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("InstaSaver1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is passed as the failure message, so a mismatch prints the full text.
        assertTrue(body, body.contains("Device :" + MainActivity.getDeviceName()));
        assertTrue(body, body.contains("SystemVersion:" + Build.VERSION.SDK_INT));

        about.findViewById(R.id.btn_share_app).performClick();
        Intent share = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.vidyoramer.multimedya"));
    }
}
