/*
 * Drives Activity_PicEdit under Robolectric: each test writes a blank JPEG of a chosen size,
 * starts the activity on its path, and checks preview sizing, the preset list, the sliders, panel
 * switching, the save-and-return flow, ad counting and the back button. Splash's ad fields are
 * static and shared by every test, so resetAds puts them back after each one. The save finishes
 * off the main thread, so next() polls and idles the main looper until the activity finishes
 * before it reads the result.
 */
package photovideo.creator.photovideomakerwithmusic.activity_screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import photovideo.creator.photovideomakerwithmusic.R;
import photovideo.creator.photovideomakerwithmusic.ShareActivityTest;
import photovideo.creator.photovideomakerwithmusic.Splash;
import photovideo.creator.photovideomakerwithmusic.editingimage.SaveImage;
import photovideo.creator.photovideomakerwithmusic.editingimage.Utils_Data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Activity_PicEditTest {

    /**
     * Runs after every test so that the ad settings from the ad test cannot leak into later tests,
     * since the Splash fields outlive each activity.
     */
    @After
    public void resetAds() {
        Splash.ads = false;
        Splash.increment = 1;
        Splash.interstitialAd = null;
    }

    /**
     * Writes an all-black RGB JPEG named after its size, passes its path both as "uri" and as
     * Utils_Data.editedImg, and passes position 4, which the save test expects back unchanged.
     * setup() runs create, start and resume, so views and adapters exist when this returns.
     */
    private Activity_PicEdit open(int width, int height) throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), width + "x" + height + ".jpg");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", image);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_PicEdit.class)
                .putExtra("uri", image.getPath()).putExtra(Utils_Data.editedImg, image.getPath())
                .putExtra("position", 4);
        return Robolectric.buildActivity(Activity_PicEdit.class, intent).setup().get();
    }

    private static View view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void opensOnTheImageWithTheFilterPanel() throws Exception {
        Activity_PicEdit activity = open(1200, 800);
        // With a 1200x800 source the preview is 750x500, which keeps the 3:2 shape.
        assertEquals(750, activity.gpuImageView.getLayoutParams().width);
        assertEquals(500, activity.gpuImageView.getLayoutParams().height);
        // capture() returns the bitmap the view holds at full size, so the saved picture keeps the
        // source width even though the preview is shrunk.
        assertEquals(1200, activity.gpuImageView.capture().getWidth());
        assertEquals(View.VISIBLE, view(activity, R.id.ll_filter).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.ll_brightness).getVisibility());
    }

    @Test
    public void previewSizeFollowsTheSourceSizeBands() throws Exception {
        // Each row is source width and height, then expected preview width and height. Traced:
        // 800x600 stays as is, 1500x1500 is halved to 750, 2500x1200 is divided by 3 to 833x400
        // (833.3 truncated), 3500x3200 is divided by 4 to 875x800, and 4100x4100 is divided by 5
        // to 820.
        int[][] cases = {{800, 600, 800, 600}, {1500, 1500, 750, 750}, {2500, 1200, 833, 400},
                {3500, 3200, 875, 800}, {4100, 4100, 820, 820}};
        for (int[] c : cases) {
            Activity_PicEdit activity = open(c[0], c[1]);
            assertEquals(c[2], activity.gpuImageView.getLayoutParams().width);
            assertEquals(c[3], activity.gpuImageView.getLayoutParams().height);
        }
    }

    @Test
    public void presetFilterListAppliesTheTappedFilter() throws Exception {
        Activity_PicEdit activity = open(600, 400);
        RecyclerView list = (RecyclerView) view(activity, R.id.FilterView);
        // The list holds 13 presets; its children exist only because setup() has already laid it
        // out.
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals("Normal", ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(2).performClick();
        assertTrue(activity.gpuImageView.getFilter() instanceof GPUImageSepiaFilter);
        list.getChildAt(0).performClick();
        // Compares the exact class, because a preset filter such as sepia is itself a
        // GPUImageFilter subclass and an instanceof check would not show the reset.
        assertEquals(GPUImageFilter.class, activity.gpuImageView.getFilter().getClass());
    }

    @Test
    public void slidersSetTheirFilterWithTheMappedValueAndLabel() throws Exception {
        Activity_PicEdit activity = open(600, 400);
        // Each row is seekbar id, label id, progress to set, expected activity.value and expected
        // filter class. For example, brightness at 75 gives 0.25 and hue at 25 gives 90.
        Object[][] cases = {{R.id.sk_brightnes, R.id.txt_Brightness, 75, 0.25f, GPUImageBrightnessFilter.class},
                {R.id.sk_contrast, R.id.txtcontrast, 25, 0.8f, GPUImageContrastFilter.class},
                {R.id.sk_blur, R.id.txtblur, 40, 0.4f, GPUImageGaussianBlurFilter.class},
                {R.id.sk_saturation, R.id.txt_saturation, 75, 1.5f, GPUImageSaturationFilter.class},
                {R.id.hue_Seekbar, R.id.tv_hue, 25, 90f, GPUImageHueFilter.class}};
        for (Object[] c : cases) {
            ((SeekBar) view(activity, (Integer) c[0])).setProgress((Integer) c[2]);
            // The float tolerance allows for rounding in the progress-to-value mapping.
            assertEquals((Float) c[3], activity.value, 0.0001f);
            assertEquals(c[4], activity.gpuImageView.getFilter().getClass());
            // The label shows the raw progress, not the mapped value.
            assertEquals(String.valueOf(c[2]), ((TextView) view(activity, (Integer) c[1])).getText().toString());
        }
    }

    @Test
    public void toolButtonsShowOnlyTheirPanel() throws Exception {
        Activity_PicEdit activity = open(600, 400);
        int[] buttons = {R.id.iv_filter, R.id.iv_brightness, R.id.iv_contrast, R.id.iv_bluriv,
                R.id.iv_saturationiv, R.id.iv_sharpiv};
        int[] panels = {R.id.ll_filter, R.id.ll_brightness, R.id.ll_contrast, R.id.ll_blurly,
                R.id.ll_saturation, R.id.ll_hue};
        // Walks the buttons backwards so that the filter button, whose panel is visible at start,
        // is clicked last, after another panel has hidden it. The sharp button is paired with the
        // hue panel.
        for (int b = buttons.length - 1; b >= 0; b--) {
            view(activity, buttons[b]).performClick();
            for (int p = 0; p < panels.length; p++) {
                assertEquals(p == b ? View.VISIBLE : View.GONE, view(activity, panels[p]).getVisibility());
            }
        }
    }

    /** Clicks Next and waits for the save on GPUImage's background thread to hand back a result. */
    private static Intent next(Activity_PicEdit activity) throws InterruptedException {
        // Polls up to 200 times at 50 ms while idling the main looper a second per turn, so posted
        // callbacks and delayed retries run before the result is read.
        view(activity, R.id.ivNext).performClick();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // 1001 is the result code the activity sets on a successful save.
        assertEquals(1001, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void nextSavesIntoTheCacheAndReturnsIt() throws Exception {
        Activity_PicEdit activity = open(600, 400);
        Intent result = next(activity);
        File saved = new File(result.getStringExtra("uri_new"));
        // The returned picture lives in a "temp" folder under the cache directory and keeps the
        // 600 pixel width.
        assertEquals(new File(activity.getCacheDir(), "temp"), saved.getParentFile());
        assertEquals(600, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        assertEquals(4, result.getIntExtra("position", 0));
        File publicCopy = new File(activity.str_finalPath);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "temp"),
                publicCopy.getParentFile());
        // The public copy under Pictures/temp is removed once the cache copy is made, and its path
        // is the selection argument of the content resolver's delete.
        assertFalse(publicCopy.exists());
        ShadowContentResolver.DeleteStatement row = shadowOf(activity.getContentResolver()).getDeleteStatements().get(0);
        assertArrayEquals(new String[]{publicCopy.getPath()}, row.getSelectionArgs());
    }

    @Test
    public void aFailedCopyIntoTheCacheKeepsTheSavedPictureAndReturnsIt() throws Exception {
        Activity_PicEdit activity = open(600, 400);
        // A plain file named "temp" blocks the cache folder from being created, so the copy fails
        // and the public picture is returned instead.
        new File(activity.getCacheDir(), "temp").createNewFile();
        File kept = new File(next(activity).getStringExtra("uri_new"));
        assertEquals(activity.str_finalPath, kept.getPath());
        assertEquals(600, BitmapFactory.decodeFile(kept.getPath()).getWidth());
    }

    @Test
    public void saveCountsTowardTheAdAndShowsALoadedOneOnItsTurn() throws Exception {
        Splash.ads = true;
        Splash.adtype = "facebook";
        // With counter 2 and increment reset to 1, the first save only raises increment to 2 and
        // the second reaches the counter, shows the loaded ad and resets increment to 1.
        Splash.counter = 2;
        ShareActivityTest.FacebookAd ad = new ShareActivityTest.FacebookAd();
        Splash.interstitialAd = ad;
        next(open(600, 400));
        assertEquals(2, Splash.increment);
        assertFalse(ad.shown);
        next(open(600, 400));
        assertEquals(1, Splash.increment);
        assertTrue(ad.shown);

        // An ad that never loads is tried five times, a second apart, then the picture is saved without it.
        Splash.interstitialAd = new com.facebook.ads.InterstitialAd(null, "test");
        // Setting increment equal to the counter makes this save the ad's turn. The stub ad never
        // loads, so the reset is skipped and increment stays 2.
        Splash.increment = 2;
        next(open(600, 400));
        assertEquals(2, Splash.increment);
    }

    @Test
    public void backFinishesCancelled() throws Exception {
        Activity_PicEdit activity = open(600, 400);
        view(activity, R.id.ivback).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Back also sets the slide-in-right enter animation.
        assertEquals(R.anim.anim_slide_in_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void saveImageCopiesAFolderWithItsFiles() throws Exception {
        // Builds a folder with a file at its top and a second file in a subfolder, to check that
        // the copy recurses.
        File from = new File(RuntimeEnvironment.getApplication().getFilesDir(), "from");
        new File(from, "inner").mkdirs();
        Files.write(new File(from, "a.txt").toPath(), "one".getBytes());
        Files.write(new File(from, "inner/b.txt").toPath(), "two".getBytes());
        // The target folder does not exist beforehand, so the copy must create it and its
        // subfolder.
        File to = new File(RuntimeEnvironment.getApplication().getFilesDir(), "to");
        SaveImage.copyDirectoryOneLocationToAnotherLocation(from, to);
        assertEquals("one", new String(Files.readAllBytes(new File(to, "a.txt").toPath())));
        assertEquals("two", new String(Files.readAllBytes(new File(to, "inner/b.txt").toPath())));
    }
}
