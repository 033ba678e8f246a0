/*
 * Uses Robolectric's native graphics. The start method builds the activity, optionally submits a
 * link, then waits for the fetch and any download, taking a picture before and after. Waiting
 * alternates simulated main-looper time with real sleeps so that worker threads progress.
 * runWhileShown is that wait loop, and show prints the view tree through print and writes a PNG.
 */
package com.ixrarix.mir;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in Robolectric, its host here (see README); not a test, it asserts nothing.
 * Launches MainActivity from the manifest's launcher intent, prints the visible views and saves a
 * picture of the screen; with -Dlink=... it types the link, presses the download button and shows
 * the screen again once the fetch, and a video's download, has ended.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start, postCreate, resume and visible, so the views are laid out
        // and can be drawn.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // The path is relative to the working directory; its target folder must already exist for
        // the PNG to be written.
        show(activity, "target/screen-start.png");

        // Must be passed to the test JVM; when it is absent or empty only the start screen is
        // shown.
        String link = System.getProperty("link");
        if (link != null && !link.isEmpty()) {
            activity.linkInput.setText(link);
            activity.findViewById(com.vidyoramer.multimedya.R.id.btn_download).performClick();
            // The fetch runs in the background; the image is saved 700 ms after it ends.
            long end = System.currentTimeMillis() + 30_000;
            // Waits while the fetch's progress bar shows, at most until the shared 30-second
            // deadline.
            runWhileShown(activity.progressBarLayout, end);
            // One more simulated second covers the 700 ms delay after the fetch.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // A video post: run the DownloadService that MainActivity started, as Android would.
            for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (service.getComponent().getClassName().equals(DownloadService.class.getName())) {
                    // Flags 0 and start id 1 are the values of a first start.
                    Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
                }
            }
            // When this layout is not visible the loop returns at once.
            runWhileShown(activity.progressLayout, end);
            show(activity, "target/screen-fetched.png");
        }
    }

    /** Runs the main looper, and its clock, while the view shows, until the deadline. */
    private static void runWhileShown(View view, long end) throws InterruptedException {
        // Ends at whichever comes first, the view leaving VISIBLE or the wall-clock deadline; a
        // timeout does not fail.
        while (view.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Each pass advances the simulated clock 100 ms and runs what is due, then sleeps 20
            // ms of real time so worker threads get to run.
            Thread.sleep(20);
        }
    }

    private static void show(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        print(root, "");
        // createBitmap rejects a zero width or height, so an unmeasured root still yields a 1x1
        // picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture of the screen: " + file);
    }

    private static void print(View view, String indent) {
        // INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // getResourceEntryName gives the bare name without package or type, for example
        // btn_download.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
