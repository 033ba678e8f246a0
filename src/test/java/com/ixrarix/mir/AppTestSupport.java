/*
 * Base class for tests that fetch posts. Before each test it starts a local HttpServer imitating
 * post pages, a thumbnail PNG and video bytes, then launches MainActivity and drops services
 * started during the launch. After each test it stops the server. Static helpers drive the app:
 * launch resets FileProvider's cache and the intro flag, typeAndDownload submits a link,
 * runDownloadService runs the requested service, and waitUntil pumps the main looper until a
 * condition holds.
 */
package com.ixrarix.mir;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * The app's start, as the tests share it; tests that fetch posts extend it for a post server on
 * 127.0.0.1 and a launched MainActivity.
 */
abstract class AppTestSupport {
    /**
     * 300,000 bytes, which the server writes as 36 pieces of 8,192 plus one of 5,088, 37 writes in
     * all.
     */
    static final byte[] VIDEO = new byte[300_000];

    static {
        // A fixed seed yields the same bytes every run, so a downloaded file can be compared byte
        // for byte.
        new Random(7).nextBytes(VIDEO);
    }

    HttpServer server;
    MainActivity activity;

    /** Serves /instagram.com/p/image/ and /instagram.com/p/video/ (.../slow/ sent slowly, .../gone/ missing, ...-short/ a two-word description). */
    @Before
    public void startServerAndApp() throws Exception {
        // As Android does for an app that targets SDK 24 or later: a file:// URI handed to another app is fatal.
        StrictMode.enableDeathOnFileUriExposure();
        // A 40x30 red PNG, served as the og:image thumbnail.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] image = png.toByteArray();
        // Port 0 lets the system pick a free port; base() reads it back, so links can only be
        // built after this line.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            // The path words choose the page. "image" omits the video tag; otherwise slow, gone or
            // the normal video url is picked in that order, and "short" swaps in a two-word
            // description. For example /instagram.com/p/image-short/ yields an image page
            // described as "A photo".
            if (path.startsWith("/instagram.com/p/")) {
                String video = path.contains("image") ? "" : "<meta property=\"og:video:secure_url\" content=\"" + base() + (path.contains("slow") ? "/slow.mp4" : path.contains("gone") ? "/gone" : "/video.mp4") + "\">";
                body = ("<html><head><meta property=\"og:image\" content=\"" + base() + "/thumb.png\">"
                        + "<meta property=\"og:description\" content=\"" + (path.contains("short") ? "A photo" : "12 likes, 3 comments - @creator on Instagram") + "\">"
                        + video + "</head><body></body></html>").getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/thumb.png")) {
                body = image;
            } else if (path.endsWith(".mp4")) {
                body = VIDEO;
            } else {
                // A length of -1 means no body, so the client sees a bare 404.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // Each 8,192-byte piece is flushed on its own; at 100 ms per piece, /slow.mp4
                // takes about 3.7 s for its 37 pieces.
                for (int i = 0; i < body.length; i += 8192) {
                    out.write(body, i, Math.min(8192, body.length - i));
                    out.flush();
                    if (path.equals("/slow.mp4")) {
                        Thread.sleep(100);
                    }
                }
            } catch (Exception e) {
                // the client went away (a cancelled download)
            }
        });
        server.start();
        // Launched with the introduction flag already false.
        activity = launch(true).get();
        // Dropped so each test sees only the services its own actions start.
        shadowOf(app()).clearStartedServices();
    }

    /**
     * Only valid while the server runs, since the port comes from its bound address.
     */
    String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    String link(String kind) {
        return base() + "/instagram.com/p/" + kind + "/";
    }

    @After
    public void stopServer() {
        // Zero means the server closes at once without waiting for open exchanges.
        server.stop(0);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The same layout under external storage that DownloadService and GallaryActivity use.
     */
    static File folder(String name) {
        return new File(Environment.getExternalStorageDirectory(), Constants.appFolderName + File.separator + name);
    }

    /** MainActivity from the manifest's launcher intent; the introduction counts as seen unless asked. */
    static ActivityController<MainActivity> launch(boolean introSeen) {
        // FileProvider keeps each authority's roots for the whole process, and each test has its own storage.
        try {
            // sCache is a private static field of the support FileProvider. Clearing it makes the
            // provider resolve its roots again against this test's storage, and a missing field
            // fails the launch with an AssertionError.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        if (introSeen) {
            // commit() writes synchronously, so the flag is in place before the activity reads it
            // during setup.
            app().getSharedPreferences(Constants.prefsName, Context.MODE_PRIVATE).edit().putBoolean("AppIntro", false).commit();
        }
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /** Types the link into the field and presses the download button, then waits for the fetch. */
    static void typeAndDownload(MainActivity activity, String link) {
        activity.linkInput.setText(link);
        activity.findViewById(com.vidyoramer.multimedya.R.id.btn_download).performClick();
    }

    /** Starts the DownloadService that MainActivity asked for, as Android would. */
    static DownloadService runDownloadService() {
        // Intents for other services at the head of the queue are discarded until a
        // DownloadService intent arrives; peek leaves that one for the take below.
        waitUntil(() -> {
            Intent next = shadowOf(app()).peekNextStartedService();
            if (next != null && !next.getComponent().getClassName().equals(DownloadService.class.getName())) {
                shadowOf(app()).getNextStartedService();
            }
            return next != null && next.getComponent().getClassName().equals(DownloadService.class.getName());
        });
        Intent intent = shadowOf(app()).getNextStartedService();
        // Only create and startCommand run; the service is never destroyed here, so stopping rests
        // on its own stopSelf.
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        return controller.get();
    }

    /** Runs the main looper, and its clock, until the condition holds; background work goes on meanwhile. */
    static void waitUntil(BooleanSupplier condition) {
        // A 20-second wall-clock limit, not simulated time.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs work that is already due, such as UI posted alongside the change that
        // made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
