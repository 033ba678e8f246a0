/*
 * Checks that the introduction screen opens on a first launch and not on a later launch once its
 * done button was pressed. It searches all started activities for the introduction because other
 * starts are recorded too.
 */
package com.ixrarix.mir;

import static com.ixrarix.mir.AppTestSupport.app;
import static com.ixrarix.mir.AppTestSupport.launch;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.vidyoramer.multimedya.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroductionTest {
    @Test
    public void introductionIsShownOnTheFirstLaunchOnly() {
        launch(false);
        Intent intro = nextIntroduction();
        assertNotNull(intro);

        AppIntroductionActivity introduction = Robolectric.buildActivity(AppIntroductionActivity.class, intro).setup().get();
        introduction.findViewById(R.id.btn_intro_done).performClick();
        assertTrue(introduction.isFinishing());

        // The second launch runs in the same test, so whatever the done button stored is still
        // there.
        launch(false);
        assertNull(nextIntroduction());
    }

    /** The introduction among the started activities (the permission request is one too). */
    private static Intent nextIntroduction() {
        // Each call removes one recorded intent, so the loop drains the queue and ends on null.
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            // Implicit intents have no component and are skipped.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(AppIntroductionActivity.class.getName())) {
                return next;
            }
        }
        return null;
    }
}
