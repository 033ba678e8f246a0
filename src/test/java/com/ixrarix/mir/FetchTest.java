/*
 * End-to-end tests against the base class's local server. Each test types or copies a link and
 * waits through waitUntil; where a video is involved it runs DownloadService by hand. They check
 * the saved files and folders, view visibility, toasts, notification 3333, started activities and
 * requested services. The cases cover image and video posts, cancelled and failed downloads, and
 * invalid or unfetchable links.
 */
package com.ixrarix.mir;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FetchTest extends AppTestSupport {
    @Test
    public void typedImageLinkSavesTheImageAndOpensTheShareChooser() {
        typeAndDownload(activity, link("image"));
        // optionLayout becoming visible marks the end of an image fetch.
        waitUntil(() -> activity.optionLayout.getVisibility() == View.VISIBLE);

        File saved = new File(activity.savedFilePath);
        assertEquals(folder(Constants.imagesFolderName), saved.getParentFile());
        // Saved as IMG_ plus digits with a .jpg extension, although the served thumbnail is a PNG.
        assertTrue(saved.getName().matches("IMG_\\d+\\.jpg"));
        assertTrue(saved.length() > 0);
        assertEquals(View.VISIBLE, activity.instaImageView.getVisibility());
        assertEquals(View.VISIBLE, activity.shareCard.getVisibility());
        // The share chooser wraps an ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
    }

    @Test
    public void typedVideoLinkDownloadsTheVideoAndShowsItAt100() throws Exception {
        typeAndDownload(activity, link("video"));
        // MainActivity only requests the service; runDownloadService executes it, and the video
        // layout appears after the 100% broadcast.
        DownloadService service = runDownloadService();
        waitUntil(() -> activity.videoLayout.getVisibility() == View.VISIBLE);

        File video = new File(activity.savedVideoPath);
        assertEquals(folder(Constants.videosFolderName), video.getParentFile());
        // The service saves under the name MainActivity chose, which is kept in videoFileName.
        assertEquals(activity.videoFileName, video.getName());
        assertArrayEquals(AppTestSupport.VIDEO, Files.readAllBytes(video.toPath()));
        // Reads 100% because only the completion broadcast carries 100; the task caps its own
        // progress at 99.
        assertEquals("100%", activity.progressText.getText().toString());
        assertEquals(View.GONE, activity.progressLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.optionLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.startImageView.getVisibility());
        // DownloadService writes the thumb url from its start intent to the "pref" preferences.
        assertEquals(base() + "/thumb.png", service.getSharedPreferences("pref", 0).getString("thumb", null));
        // onPostExecute stopped the service itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
        // the interstitial was loaded after the download and shown by its listener
        assertFalse(activity.interstitialAd.isLoaded());

        activity.startImageView.performClick();
        Intent view = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A content URI from the app's provider authority; the file URI that StrictMode, set in
        // the base class, makes fatal is not used.
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.vidyoramer.multimedya.provider", view.getData().getAuthority());
    }

    @Test
    public void imageLinkAfterAVideoLinkIsSavedEvenWithAShortDescription() {
        typeAndDownload(activity, link("video"));
        runDownloadService();
        waitUntil(() -> activity.videoLayout.getVisibility() == View.VISIBLE);

        // The second post is an image with a two-word description; it must be saved without any
        // reuse of the earlier video.
        typeAndDownload(activity, link("image-short"));
        waitUntil(() -> activity.savedFilePath != null);
        assertEquals(View.VISIBLE, activity.instaImageView.getVisibility());
        assertTrue(new File(activity.savedFilePath).exists());
        // Null because runDownloadService already took the video request and the image post asks
        // for none.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void pagesThatCannotBeFetchedSaySoAndSaveNothing() {
        // One path the server answers with 404 and one link with no scheme or host; both must end
        // in the load-failure toast.
        for (String link : new String[]{base() + "/instagram/missing", "instagram.com/p/abc/"}) {
            int toasts = ShadowToast.shownToastCount();
            typeAndDownload(activity, link);
            // Counting toasts before each attempt makes the wait pass only on a new toast.
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("Fail to load media", ShadowToast.getTextOfLatestToast());
        }
        assertNull(activity.savedFilePath);
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void tapOnTheLogoFetchesTheCopiedLink() {
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Plain text without a post path: the logo tap reports an empty clipboard and fetches
        // nothing.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "just text"));
        activity.logoLayout.performClick();
        assertEquals("No link is available in clipboard", ShadowToast.getTextOfLatestToast());

        // With a post link on the clipboard, the same logo tap fetches and saves the post.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", link("image")));
        activity.logoLayout.performClick();
        waitUntil(() -> activity.optionLayout.getVisibility() == View.VISIBLE);
        assertTrue(new File(activity.savedFilePath).exists());
    }

    @Test
    public void invalidLinksGiveTheirToasts() {
        // Empty input and a non-Instagram url are each rejected at once with their own toast, so
        // no wait is needed.
        typeAndDownload(activity, "");
        assertEquals("Url boş olamaz.", ShadowToast.getTextOfLatestToast());
        typeAndDownload(activity, "https://example.com/p/abc/");
        assertEquals("Geçerli bir Url giriniz.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void cancelStopsTheDownloadAndBringsTheLogoBack() {
        // The slow video sends a piece every 100 ms, leaving time to cancel mid-download.
        typeAndDownload(activity, link("slow"));
        DownloadService service = runDownloadService();
        // Waiting for progress past 0% proves the download is running before the cancel.
        waitUntil(() -> !activity.progressText.getText().toString().equals("0%"));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getNotification(3333) != null);

        activity.cancelLayout.performClick();
        // FINISHED is reached only after onCancelled or onPostExecute has run.
        waitUntil(() -> service.downloadTask.getStatus() == AsyncTask.Status.FINISHED);

        // Both the service's flag and the task's own cancelled state must be set by the cancel.
        assertTrue(service.downloadCancelled);
        assertTrue(service.downloadTask.isCancelled());
        assertNull(shadowOf(notifications).getNotification(3333));
        assertEquals(View.VISIBLE, activity.logoLayout.getVisibility());
        assertEquals(View.GONE, activity.progressLayout.getVisibility());
        // The partial video must have been deleted.
        assertFalse(new File(folder(Constants.videosFolderName), activity.videoFileName).exists());
    }

    @Test
    public void failedDownloadRemovesItsNotificationAndSaysSo() {
        // The video url of this post gets the server's 404, so the task fails while reading it.
        typeAndDownload(activity, link("gone"));
        DownloadService service = runDownloadService();
        waitUntil(() -> service.downloadTask.getStatus() == AsyncTask.Status.FINISHED);

        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The failure path removes notification 3333 rather than leaving it at partial progress.
        assertNull(shadowOf(notifications).getNotification(3333));
        assertFalse(new File(folder(Constants.videosFolderName), activity.videoFileName).exists());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
