package photovideo.creator.photovideomakerwithmusic;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Paths;

import photovideo.creator.photovideomakerwithmusic.activity_screens.Activity_VideoCreate;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, as the device would, and prints the screen that shows: its
 * activity and visible texts. Run by the README's start command, not by the test suite.
 * -Dscreen=NAME opens that activity (its name below the app's package) instead of the launcher,
 * with -Dextras="--es key value --ei key number ..." as an intent's extras, and -Dstorage=DIR as
 * the device's external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String storage = System.getProperty("storage", "");
        if (!storage.isEmpty()) {
            ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(storage).toAbsolutePath());
        }
        String screen = System.getProperty("screen", "");
        Intent intent;
        if (screen.isEmpty()) {
            Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
            intent = shadowOf(splash).getNextStartedActivity();
        } else {
            intent = new Intent(RuntimeEnvironment.getApplication(),
                    Class.forName(getClass().getPackage().getName() + "." + screen));
            String[] words = System.getProperty("extras", "").trim().split("\\s+");
            for (int i = 0; i + 2 < words.length; i += 3) {
                if (words[i].equals("--ei")) {
                    intent.putExtra(words[i + 1], Integer.parseInt(words[i + 2]));
                } else {
                    intent.putExtra(words[i + 1], words[i + 2]);
                }
            }
            Activity_VideoCreate.videoPath = intent.getStringExtra("videoPath");
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + type.getName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
