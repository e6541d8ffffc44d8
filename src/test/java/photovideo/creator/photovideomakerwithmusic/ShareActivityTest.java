/*
 * Robolectric tests of ShareActivity, the screen that plays a finished video and offers sharing
 * and navigation. Each test opens it with the video path in both the videoPath extra and
 * Activity_VideoCreate.videoPath. The tests cover playback, sending to three named apps (or a
 * toast when an app is absent), the chooser, Home, My Creations and Back. They also cover the
 * interstitial ad gating driven by Splash's shared static fields. Those statics and FileProvider's
 * cache are reset after each test, because they outlive any single activity.
 */
package photovideo.creator.photovideomakerwithmusic;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.animation.Animation;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import photovideo.creator.photovideomakerwithmusic.Extra.MyVideoActivity;
import photovideo.creator.photovideomakerwithmusic.activity_screens.Activity_VideoCreate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * Set by open; tests that need the file on disk create it themselves.
     */
    private File video;

    @After
    public void resetAds() {
        // Restores the defaults that Splash declares, since static values would otherwise carry
        // into the next test.
        Splash.ads = false;
        Splash.increment = 1;
        Splash.interstitialAd = null;
        Splash.ginterstitialAd = null;
        // FileProvider keeps the first storage folder it saw; each test has its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private ShareActivity open() {
        // Only the path is built here; the file itself is not created.
        video = new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4");
        Activity_VideoCreate.videoPath = video.getPath();
        // The same path goes into both the extra and the static, so the screen finds it whichever
        // one it reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("videoPath", video.getPath());
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /** Clicks a view and returns the screen that was opened, after checking the share screen left. */
    private Intent leaveBy(int id, Class<?> expected) {
        ShareActivity activity = open();
        activity.findViewById(id).performClick();
        // Advances the main looper by 5 seconds of fake time, enough to cover the five one-second
        // ad retries described below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(activity.isFinishing());
        // Whatever dialog the screen showed last must be closed once it leaves.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void opensPlayingTheVideoWithTheLabelBlinking() {
        ShareActivity activity = open();
        ShadowVideoView player = shadowOf((VideoView) activity.findViewById(R.id.finalimg));
        assertEquals(video.getPath(), player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // The mycreation label's animation must repeat forever.
        assertEquals(Animation.INFINITE, activity.findViewById(R.id.mycreation).getAnimation().getRepeatCount());
    }

    @Test
    public void sharesToEachAppOrSaysItIsMissing() throws Exception {
        ShareActivity activity = open();
        video.getParentFile().mkdirs();
        video.createNewFile();
        // Each row holds the button id, the package the send intent must be limited to, and the
        // app name used in the missing-app toast.
        Object[][] apps = {{R.id.iv_facebook, "com.facebook.katana", "Facebook"},
                {R.id.iv_instagram, "com.instagram.android", "Instagram"}, {R.id.iv_whatsapp, "com.whatsapp", "WhatsApp"}};
        for (Object[] app : apps) {
            activity.findViewById((Integer) app[0]).performClick();
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(app[1], sent.getPackage());
            assertEquals("video/*", sent.getType());
            Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", stream.getScheme());
            activity.getContentResolver().openInputStream(stream).close();
            // The shared text must end with the app's package name.
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.getPackageName()));
        }
        // checkActivities(true) makes startActivity throw for intents that no installed activity
        // handles, so each app now counts as missing and the screen must show "<name> doesn't
        // installed".
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (Object[] app : apps) {
            activity.findViewById((Integer) app[0]).performClick();
            assertEquals(app[2] + " doesn't installed", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void moreOpensTheChooser() {
        ShareActivity activity = open();
        activity.findViewById(R.id.iv_Share_More).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void homeOpensSecondAsANewTaskWithoutAnAdWhileAdsAreOff() {
        // A counter of 1 with a loaded ad would show an ad on this click if ads were on; with
        // Splash.ads false, none may show.
        Splash.counter = 1;
        Splash.adtype = "facebook";
        FacebookAd ad = new FacebookAd();
        Splash.interstitialAd = ad;
        Intent next = leaveBy(R.id.ivHomeIcon, Second.class);
        // NEW_TASK together with CLEAR_TASK makes Second the only activity in a fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertFalse(ad.shown);
    }

    @Test
    public void myCreationsOpensTheList() {
        Intent next = leaveBy(R.id.cration, MyVideoActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void backOpensSecond() {
        ShareActivity activity = open();
        activity.onBackPressed();
        assertEquals(Second.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** A loaded Facebook ad that records being shown; the save screen's tests use it too. */
    public static class FacebookAd extends com.facebook.ads.InterstitialAd {
        public boolean shown;

        public FacebookAd() {
            super(null, "test");
        }

        @Override
        public boolean isAdLoaded() {
            return true;
        }

        @Override
        public boolean show() {
            shown = true;
            return true;
        }
    }

    /**
     * The same for the Google ad class: it is always loaded, and show only sets the flag.
     */
    static class AdmobAd extends com.google.android.gms.ads.InterstitialAd {
        boolean shown;

        AdmobAd() {
            super(null);
        }

        @Override
        public boolean isLoaded() {
            return true;
        }

        @Override
        public void show() {
            shown = true;
        }
    }

    /**
     * With counter at 2, increment counts clicks. The first leave raises increment from 1 to 2
     * without an ad. The second leave finds increment equal to counter, shows the loaded ad and
     * resets increment to 1.
     */
    @Test
    public void adGatingCountsClicksAndShowsALoadedAdOnItsTurn() {
        Splash.ads = true;
        Splash.counter = 2;
        Splash.adtype = "facebook";
        FacebookAd facebook = new FacebookAd();
        Splash.interstitialAd = facebook;
        leaveBy(R.id.ivHomeIcon, Second.class);
        assertEquals(2, Splash.increment);
        assertFalse(facebook.shown);
        leaveBy(R.id.cration, MyVideoActivity.class);
        assertTrue(facebook.shown);
        assertEquals(1, Splash.increment);

        // The same turn logic applies to admob: presetting increment to 2 makes this click the
        // ad's turn.
        Splash.adtype = "admob";
        AdmobAd admob = new AdmobAd();
        Splash.ginterstitialAd = admob;
        Splash.increment = 2;
        leaveBy(R.id.ivHomeIcon, Second.class);
        assertTrue(admob.shown);
        assertEquals(1, Splash.increment);

        Splash.adtype = "facebook";
        // A null ad on its turn is skipped and increment stays at 2, so the turn carries over to
        // the next click.
        Splash.interstitialAd = null;
        Splash.increment = 2;
        leaveBy(R.id.cration, MyVideoActivity.class);
        assertEquals(2, Splash.increment);

        // An ad that never loads is tried five times, a second apart, then the screen goes on without it.
        Splash.interstitialAd = new com.facebook.ads.InterstitialAd(null, "test");
        // leaveBy's five seconds of looper time cover those retries before it checks that the
        // screen left.
        leaveBy(R.id.ivHomeIcon, Second.class);
        Splash.adtype = "admob";
        Splash.ginterstitialAd = new com.google.android.gms.ads.InterstitialAd(null);
        leaveBy(R.id.cration, MyVideoActivity.class);
        // Neither unloaded ad reset the count, so increment is still 2.
        assertEquals(2, Splash.increment);
    }
}
