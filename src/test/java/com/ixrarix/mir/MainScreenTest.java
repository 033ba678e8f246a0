/*
 * Seeds a link in the "appstart" preferences and launches the main screen. It then checks that the
 * link fills the input, the logo shows with the options hidden, both media folders exist and
 * Broadcastservice has been started.
 */
package com.ixrarix.mir;

import static com.ixrarix.mir.AppTestSupport.app;
import static com.ixrarix.mir.AppTestSupport.folder;
import static com.ixrarix.mir.AppTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void launcherShowsTheMainScreenWithTheStoredLink() {
        String link = "https://www.instagram.com/p/abc/";
        // commit writes at once, so the value is stored before the activity is launched.
        app().getSharedPreferences("appstart", 0).edit().putString("link", link).commit();

        MainActivity activity = launch(true).get();

        assertEquals(link, activity.linkInput.getText().toString());
        assertEquals(View.VISIBLE, activity.logoLayout.getVisibility());
        assertEquals(View.GONE, activity.optionLayout.getVisibility());
        assertTrue(folder(Constants.imagesFolderName).isDirectory());
        assertTrue(folder(Constants.videosFolderName).isDirectory());
        assertEquals(Broadcastservice.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
