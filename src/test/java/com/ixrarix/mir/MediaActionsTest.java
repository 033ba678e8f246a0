/*
 * Tests the main screen's actions on a downloaded item: share, repost, delete, rate, feedback,
 * share app and back. The fetch helpers type a link from link(...), wait until the result layout
 * shows, empty the started-activity queue and return the saved file, so each test sees only the
 * intents its own clicks start. nextChosen then expects a chooser and unwraps the intent inside
 * it. activity, typeAndDownload, waitUntil and runDownloadService come from AppTestSupport.
 */
package com.ixrarix.mir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.content.FileProvider;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaActionsTest extends AppTestSupport {
    private File fetchImage() {
        typeAndDownload(activity, link("image"));
        waitUntil(() -> activity.optionLayout.getVisibility() == View.VISIBLE);
        // The download steps may start activities too; clearing them keeps nextChosen on the
        // intent that a later click starts.
        shadowOf(app()).clearNextStartedActivities();
        File image = new File(AppTestSupport.folder(Constants.imagesFolderName), activity.imageFileName);
        assertTrue(image.exists());
        return image;
    }

    private File fetchVideo() {
        typeAndDownload(activity, link("video"));
        // The video layout appears only after the download service has run; the image path needs
        // no such step.
        runDownloadService();
        waitUntil(() -> activity.videoLayout.getVisibility() == View.VISIBLE);
        shadowOf(app()).clearNextStartedActivities();
        File video = new File(AppTestSupport.folder(Constants.videosFolderName), activity.videoFileName);
        assertTrue(video.exists());
        return video;
    }

    private Intent nextChosen() {
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registering the package lets the package manager find it, which changes what the checks
        // below expect.
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    @Test
    public void shareSendsTheSavedImage() {
        File image = fetchImage();
        activity.shareLayout.performClick();
        Intent send = nextChosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The expected URI is built with the same authority, so the stream must come from that
        // FileProvider.
        assertEquals(FileProvider.getUriForFile(app(), "com.vidyoramer.multimedya.provider", image), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareOfAVideoWaitsForItsDownloadThenSendsIt() {
        typeAndDownload(activity, link("video"));
        // Waits only until progress shows, so share is pressed mid-download.
        waitUntil(() -> activity.progressLayout.getVisibility() == View.VISIBLE);
        activity.shareLayout.performClick();
        // While the video is still downloading, share shows this toast instead of sending.
        assertEquals("Please wait a moment while download complete", ShadowToast.getTextOfLatestToast());

        runDownloadService();
        waitUntil(() -> activity.videoLayout.getVisibility() == View.VISIBLE);
        shadowOf(app()).clearNextStartedActivities();
        activity.shareLayout.performClick();
        Intent send = nextChosen();
        assertEquals("video/*", send.getType());
        // savedVideoPath holds where the finished download was saved.
        assertEquals(FileProvider.getUriForFile(app(), "com.vidyoramer.multimedya.provider", new File(activity.savedVideoPath)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void repostNeedsInstagramAndIsPinnedToIt() {
        fetchImage();
        activity.repostLayout.performClick();
        assertEquals("Instagram is not installed", ShadowToast.getTextOfLatestToast());

        install("com.instagram.android");
        activity.repostLayout.performClick();
        // The chooser's inner intent is limited to the Instagram package.
        assertEquals("com.instagram.android", nextChosen().getPackage());
    }

    @Test
    public void deleteRemovesTheSavedImageAndShowsTheLogo() {
        File image = fetchImage();
        activity.deleteLayout.performClick();
        assertFalse(image.exists());
        assertEquals(View.VISIBLE, activity.logoLayout.getVisibility());
        assertEquals(View.GONE, activity.instaImageView.getVisibility());
    }

    @Test
    public void deleteRemovesTheDownloadedVideoAndShowsTheLogo() {
        File video = fetchVideo();
        activity.deleteLayout.performClick();
        assertFalse(video.exists());
        assertEquals(View.VISIBLE, activity.logoLayout.getVisibility());
        assertEquals(View.GONE, activity.videoLayout.getVisibility());
    }

    @Test
    public void rateFeedbackAndShareAppCards() {
        fetchImage();
        activity.rateButton.performClick();
        // With no store package installed, rate opens the web page; once the store is installed,
        // it opens the market scheme.
        assertEquals("http://play.google.com/store/apps/details?id=com.ixrarix.mir", shadowOf(app()).getNextStartedActivity().getDataString());
        install("com.android.vending");
        activity.rateButton.performClick();
        assertEquals("market://details?id=com.ixrarix.mir", shadowOf(app()).getNextStartedActivity().getDataString());

        activity.feedbackButton.performClick();
        Intent mail = nextChosen();
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        activity.shareCard.performClick();
        assertTrue(nextChosen().getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.vidyoramer.multimedya"));
    }

    @Test
    public void backResetsTheScreenToTheLogo() {
        fetchImage();
        // With a result shown, back resets the screen and keeps the activity open.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.logoLayout.getVisibility());
        assertEquals(View.GONE, activity.optionLayout.getVisibility());
        assertEquals("", activity.linkInput.getText().toString());
        assertFalse(activity.isFinishing());
    }
}
