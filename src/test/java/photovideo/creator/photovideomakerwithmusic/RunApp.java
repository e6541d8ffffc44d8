/*
 * Drives the app as a scripted session inside one Robolectric test. run sets up permissions and
 * storage, opens a first screen, and passes each click step to act. show builds an activity, and
 * report prints what it shows. report also follows any started intent aimed at the app's own
 * package by calling show again, so a chain of screens that open one another is walked until one
 * stays. screen holds the most recently shown controller, which act and report read. lastToast and
 * lastDialog remember what has been printed, so each toast or dialog is reported once.
 */
package photovideo.creator.photovideomakerwithmusic;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import photovideo.creator.photovideomakerwithmusic.activity_screens.Activity_VideoCreate;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, as the device would, and prints the screen that shows: its
 * activity and visible texts. Run by the README's start command, not by the test suite.
 * -Dscreen=NAME opens that activity (its name below the app's package) instead of the launcher,
 * with -Dextras="--es key value --ei key number ..." as an intent's extras, and -Dstorage=DIR as
 * the device's external storage. -Dclick="a,b,..." then acts as a user, one step after another:
 * a view's id name clicks it (id:N the N-th view with that id), id=N sets a slider, back presses
 * Back, and while a dialog shows, a button's text presses it. Each step prints what it led to.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    private ActivityController<? extends Activity> screen;

    @Test
    public void run() throws Exception {
        // Granted up front, so screens that check for storage go ahead without a permission
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String storage = System.getProperty("storage", "");
        // Both the storage root and the public directories point at DIR, so Movies resolves to
        // DIR/Movies.
        if (!storage.isEmpty()) {
            Path root = Paths.get(storage).toAbsolutePath();
            ShadowEnvironment.setExternalStorageDirectory(root);
            ShadowEnvironment.setExternalStoragePublicDirectory(root);
        }
        String name = System.getProperty("screen", "");
        if (name.isEmpty()) {
            // Without -Dscreen the launcher runs, and report then follows its forwarding to
            // Second.
            show(new Intent(RuntimeEnvironment.getApplication(), Splash.class));
        } else {
            // The name is relative to this class's package, which is the app's; for example,
            // -Dscreen=Extra.MyVideoActivity opens that class.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                    Class.forName(getClass().getPackage().getName() + "." + name));
            // Extras come in triples of flag, key and value. For "--ei count 3 --es name a" there
            // are 6 words: at i=0 the int 3 goes under count, at i=3 the string a goes under name,
            // and i=6 ends the loop. A trailing incomplete triple is dropped. Any flag other than
            // --ei stores a String. An empty property splits to one word, so no extras are added.
            String[] words = System.getProperty("extras", "").trim().split("\\s+");
            for (int i = 0; i + 2 < words.length; i += 3) {
                if (words[i].equals("--ei")) {
                    intent.putExtra(words[i + 1], Integer.parseInt(words[i + 2]));
                } else {
                    intent.putExtra(words[i + 1], words[i + 2]);
                }
            }
            // Mirrors the videoPath extra into the static that screens read; it becomes null when
            // the extra is absent.
            Activity_VideoCreate.videoPath = intent.getStringExtra("videoPath");
            show(intent);
        }
        // An empty -Dclick splits into one empty step, which the trim check skips.
        for (String step : System.getProperty("click", "").split(",")) {
            if (!step.trim().isEmpty()) {
                act(step.trim());
            }
        }
    }

    /** Opens the screen, and follows on to the app's own screen that it opens at once. */
    private void show(Intent intent) throws Exception {
        // The class comes from the intent's component, so the intent must name an explicit
        // activity class.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screen = Robolectric.buildActivity(type, intent).setup();
        // Runs main-thread work the screen posted during startup before reporting.
        shadowOf(Looper.getMainLooper()).idle();
        report();
    }

    private void act(String step) throws Exception {
        System.out.println("> " + step);
        Activity activity = screen.get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Splits "list:2" into list and 2, and "seek=40" into seek and 40.
        String[] parts = step.split("[:=]");
        // back is checked before the dialog case, so Back works even while a dialog is showing.
        if (step.equals("back")) {
            activity.onBackPressed();
        } else if (dialog != null && dialog.isShowing()) {
            // Counts from BUTTON_NEGATIVE (-2) up to BUTTON_POSITIVE (-1), so those two buttons
            // are tried; a button is clicked when its text equals the whole step.
            for (int button = AlertDialog.BUTTON_NEGATIVE; button <= AlertDialog.BUTTON_POSITIVE; button++) {
                if (dialog.getButton(button) != null && step.contentEquals(dialog.getButton(button).getText())) {
                    dialog.getButton(button).performClick();
                }
            }
        } else {
            // Collects every view with that id name across the whole window. A name with no id
            // resolves to 0, which views do not normally carry, so found stays empty and the get
            // below throws.
            List<View> found = new ArrayList<>();
            find(activity.getWindow().getDecorView(),
                    activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName()), found);
            // id:N picks the match at index N, counting from 0, so "item:1" clicks the second view
            // with id item; both id=N and a bare id take the first match.
            View view = found.get(parts.length > 1 && step.contains(":") ? Integer.parseInt(parts[1]) : 0);
            // The id=N form casts to SeekBar, so it only works on sliders.
            if (step.contains("=")) {
                ((SeekBar) view).setProgress(Integer.parseInt(parts[1]));
            } else {
                view.performClick();
            }
        }
        // Polls up to 30 times, 50 ms apart (about 1.5 s), so background work can finish and post
        // back; it stops early once the screen is finishing.
        for (int i = 0; i < 30 && !screen.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        report();
    }

    /**
     * The last toast and dialog already printed, compared by identity so that each one is reported
     * once.
     */
    private Toast lastToast;
    private AlertDialog lastDialog;

    /** Prints what the last step led to, then the screen that shows. */
    private void report() throws Exception {
        Activity activity = screen.get();
        if (ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog is printed only while it is showing, and only the first time it is seen.
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage());
        }
        System.out.print("Screen: " + activity.getClass().getName());
        // A finishing screen prints its result code and any result intent, and its views are then
        // not printed.
        if (activity.isFinishing()) {
            Intent result = shadowOf(activity).getResultIntent();
            System.out.print(", finished with result " + shadowOf(activity).getResultCode()
                    + (result == null ? "" : " " + describe(result)));
        }
        System.out.println();
        if (!activity.isFinishing()) {
            print(activity.getWindow().getDecorView());
        }
        // Only one started intent is taken per report. One aimed at the app's own package is
        // opened with show, which reports again. Intents with no component or with another
        // package, such as a share chooser, are only printed.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("Sent: " + describe(next));
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(activity.getPackageName())) {
                show(next);
            }
        }
    }

    /**
     * Appends the data Uri and every extra. Nested Intent extras, such as a chooser's target, are
     * described recursively. A String extra that names an existing file also gets that file's
     * size, as in "videoPath=/x/a.mp4 (a file of 1024 bytes)".
     */
    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.toString());
        if (intent.getData() != null) {
            text.append(" data ").append(intent.getDataString());
        }
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                text.append(" ").append(key).append("=")
                        .append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
                if (value instanceof String && new File((String) value).isFile()) {
                    text.append(" (a file of ").append(new File((String) value).length()).append(" bytes)");
                }
            }
        }
        return text.toString();
    }

    /**
     * Depth-first with the parent before its children, so found lists matches in layout order.
     */
    private static void find(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /**
     * Skips hidden subtrees entirely. It prints non-empty texts, a VideoView's path and playback
     * state, and a GPUImageView's rendered size and filter class, then recurses into children.
     */
    private static void print(View view) throws InterruptedException {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof VideoView) {
            System.out.println("  [video " + shadowOf((VideoView) view).getVideoPath() + ", state "
                    + shadowOf((VideoView) view).getCurrentVideoState() + "]");
        } else if (view instanceof GPUImageView) {
            GPUImageView image = (GPUImageView) view;
            System.out.println("  [image " + image.capture().getWidth() + "x" + image.capture().getHeight() + ", filter "
                    + (image.getFilter() == null ? "none" : image.getFilter().getClass().getSimpleName()) + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
