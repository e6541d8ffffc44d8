package photovideo.creator.photovideomakerwithmusic;

import android.content.Intent;
import android.net.Uri;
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

import photovideo.creator.photovideomakerwithmusic.Extra.MyVideoActivity;
import photovideo.creator.photovideomakerwithmusic.activity_screens.Activity_VideoCreate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private static final String VIDEO = "/sdcard/Movies/clip.mp4";

    @After
    public void resetAds() {
        Splash.ads = false;
        Splash.increment = 1;
        Splash.interstitialAd = null;
        Splash.ginterstitialAd = null;
    }

    private ShareActivity open() {
        Activity_VideoCreate.videoPath = VIDEO;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("videoPath", VIDEO);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /** Clicks a view and returns the screen that was opened, after checking the share screen left. */
    private Intent leaveBy(int id, Class<?> expected) {
        ShareActivity activity = open();
        activity.findViewById(id).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void opensPlayingTheVideoWithTheLabelBlinking() {
        ShareActivity activity = open();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.finalimg));
        assertEquals(VIDEO, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(Animation.INFINITE, activity.findViewById(R.id.mycreation).getAnimation().getRepeatCount());
    }

    @Test
    public void sharesToEachAppOrSaysItIsMissing() {
        ShareActivity activity = open();
        Object[][] apps = {{R.id.iv_facebook, "com.facebook.katana", "Facebook"},
                {R.id.iv_instagram, "com.instagram.android", "Instagram"}, {R.id.iv_whatsapp, "com.whatsapp", "WhatsApp"}};
        for (Object[] app : apps) {
            activity.findViewById((Integer) app[0]).performClick();
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(app[1], sent.getPackage());
            assertEquals(Uri.parse(VIDEO), sent.getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.getPackageName()));
        }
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
        Splash.counter = 1;
        Splash.adtype = "facebook";
        FacebookAd ad = new FacebookAd();
        Splash.interstitialAd = ad;
        Intent next = leaveBy(R.id.ivHomeIcon, Second.class);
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

        Splash.adtype = "admob";
        AdmobAd admob = new AdmobAd();
        Splash.ginterstitialAd = admob;
        Splash.increment = 2;
        leaveBy(R.id.ivHomeIcon, Second.class);
        assertTrue(admob.shown);
        assertEquals(1, Splash.increment);

        Splash.adtype = "facebook";
        Splash.interstitialAd = null;
        Splash.increment = 2;
        leaveBy(R.id.cration, MyVideoActivity.class);
        assertEquals(2, Splash.increment);
    }
}
