/*
 * Robolectric test of the launch path. Splash must finish after starting Second, and a click on
 * Second's btnMyCreation must start MyVideoActivity.
 */
package photovideo.creator.photovideomakerwithmusic;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photovideo.creator.photovideomakerwithmusic.Extra.MyVideoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherLeadsHomeWhoseMyCreationOpensTheList() {
        // setup runs the lifecycle from create to resume, so by now Splash has already started
        // Second and called finish.
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertTrue(splash.isFinishing());
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(Second.class.getName(), home.getComponent().getClassName());
        // Starts Second with the very intent Splash sent, as the system would.
        Activity second = Robolectric.buildActivity(Second.class, home).setup().get();
        second.findViewById(R.id.btnMyCreation).performClick();
        assertEquals(MyVideoActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
