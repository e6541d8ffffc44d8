/*
 * Robolectric tests of the saved-video list and its row actions. Before each test, two empty .mp4
 * files and a .txt file are placed in the app's Movies folder. The tests check the permission
 * request, the newest-first order, the share chooser, confirming before a delete, opening a video,
 * and PermissionUtils' rules. Content Uris that the screen hands out are opened through the
 * content resolver, to show that another app could read them. Glide and FileProvider's static
 * cache are reset after each test, so the next test's fresh storage folder is picked up.
 */
package photovideo.creator.photovideomakerwithmusic.Extra;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

import photovideo.creator.photovideomakerwithmusic.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest {
    /**
     * Both storage permissions in the order the activity requests them; assertArrayEquals compares
     * order too.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private File older, newer;

    @Before
    public void saveTwoVideos() throws Exception {
        // Points the public directories at the test's external storage root, so the Movies folder
        // lands inside the per-test sandbox.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // This folder name has to equal the app_name string, since loadVideos builds its folder
        // path from that string.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Video Maker");
        folder.mkdirs();
        older = new File(folder, "older.mp4");
        newer = new File(folder, "newer.mp4");
        older.createNewFile();
        newer.createNewFile();
        // A file that is not an .mp4, which the list must skip; the count of 2 below checks this.
        new File(folder, "notes.txt").createNewFile();
        // Fixed times keep the order from depending on how fast the files were created: newer, at
        // 2,000,000, must come first.
        older.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);
    }

    @After
    public void tearDownGlideAndFileProvider() {
        // Clears Glide's static instance, so the next test builds one for its own application.
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        // FileProvider keeps the first storage folder it saw; each test has its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Grants storage before the activity is created, so loadVideos runs inside onCreate and the
     * rows already exist when setup lays out the window.
     */
    private ActivityController<MyVideoActivity> open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        return Robolectric.buildActivity(MyVideoActivity.class).setup();
    }

    private static RecyclerView list(MyVideoActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.rvMyVideo);
    }

    /**
     * Reads the name text from a row's child view; a child index only reaches rows that have
     * already been laid out.
     */
    private static String name(MyVideoActivity activity, int row) {
        return ((TextView) list(activity).getChildAt(row).findViewById(R.id.tvVideoname)).getText().toString();
    }

    @Test
    public void asksForStorageThenListsTheVideosNewestFirst() {
        // No permissions have been granted yet, so onCreate requests them and leaves the list
        // empty.
        MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertEquals(0, list(activity).getAdapter().getItemCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Replays the system's answer with the request code the activity used, which routes to
        // loadVideos.
        activity.onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The list filled only after the first layout pass, so it is measured and laid out by hand
        // to create the row views.
        list(activity).measure(0, 0);
        list(activity).layout(0, 0, 480, 800);
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals("newer.mp4", name(activity, 0));
        assertEquals("older.mp4", name(activity, 1));
        // The bound row is expected to carry a tag on its thumbnail view.
        assertNotNull(list(activity).getChildAt(0).findViewById(R.id.ivVideo).getTag());
    }

    @Test
    public void shareOpensTheChooserWithTheVideo() throws Exception {
        MyVideoActivity activity = open().get();
        // Row 0 is newer.mp4, the first in newest-first order.
        list(activity).getChildAt(0).findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Video", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertReadable((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Presses a dialog button, then runs the queued main-looper work, so that effects posted by
     * the click happen before the checks.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteAsksThenDeletesOnYesOnly() {
        ActivityController<MyVideoActivity> controller = open();
        MyVideoActivity activity = controller.get();
        list(activity).getChildAt(0).findViewById(R.id.ivDelete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation dialog must use the deletes drawable as its icon.
        assertEquals(R.drawable.deletes, shadowOf(dialog).getIconId());
        // Answering No must close the dialog and keep the file.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertTrue(newer.exists());

        list(activity).getChildAt(0).findViewById(R.id.ivDelete).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(newer.exists());
        assertEquals("Deleted!!!", ShadowToast.getTextOfLatestToast());
        // The activity is read from the controller again, so whichever activity shows after the
        // delete is checked; it must list only older.mp4.
        MyVideoActivity recreated = controller.get();
        assertEquals(1, list(recreated).getAdapter().getItemCount());
        assertEquals("older.mp4", name(recreated, 0));

        ShadowToast.reset();
        // Removes the file behind the remaining row, so the confirmed delete finds nothing to
        // remove.
        older.delete();
        list(recreated).getChildAt(0).findViewById(R.id.ivDelete).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertNull(ShadowToast.getLatestToast());
        // With the file already gone, Yes must show no toast and leave the same activity in place.
        assertEquals(recreated, controller.get());
    }

    @Test
    public void tapOpensTheVideo() throws Exception {
        MyVideoActivity activity = open().get();
        // Row 1 is older.mp4, and its rlMain area is the tap target.
        list(activity).getChildAt(1).findViewById(R.id.rlMain).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertReadable(view.getData());
        assertEquals("video/mp4", view.getType());
        // Exactly the read-grant flag is expected, with no other flags.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags());
    }

    /** Another app can open the video through the content Uri it was handed. */
    private static void assertReadable(Uri uri) throws Exception {
        // Only a content Uri is accepted, not a plain file path Uri.
        assertEquals("content", uri.getScheme());
        // Opening the stream throws unless the provider resolves the Uri to a real file.
        RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri).close();
    }

    @Test
    public void permissionRules() {
        MyVideoActivity activity = open().get();
        // Both permissions are already granted, so requestPermission returns true without asking.
        assertTrue(PermissionUtils.requestPermission(activity, 7, STORAGE));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With one permission denied, it returns false and requests only the missing one.
        assertFalse(PermissionUtils.requestPermission(activity, 7, STORAGE));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // permissionGranted needs the matching request code and a non-empty array holding
        // PERMISSION_GRANTED. A different code, an empty array (as on a cancelled request) or a
        // denial all give false.
        assertTrue(PermissionUtils.permissionGranted(7, 7, granted));
        assertFalse(PermissionUtils.permissionGranted(8, 7, granted));
        assertFalse(PermissionUtils.permissionGranted(7, 7, new int[0]));
        assertFalse(PermissionUtils.permissionGranted(7, 7, new int[]{PackageManager.PERMISSION_DENIED}));
    }
}
