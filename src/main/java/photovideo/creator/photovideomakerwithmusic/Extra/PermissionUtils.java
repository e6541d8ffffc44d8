/*
 * Checks runtime permissions, asks only for the missing ones, and later reads the first result
 * when the activity's callback reports back.
 */
package photovideo.creator.photovideomakerwithmusic.Extra;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class PermissionUtils {
    /**
     * Returns true with no prompt when every permission is already held, including when none is
     * passed. Otherwise it requests only the missing ones under requestId and returns false, and
     * the answer arrives later in the activity's permission-result callback.
     */
    public static boolean requestPermission(Activity activity, int requestId,
                                            String... permissions) {
        boolean granted = true;
        ArrayList<String> permissionsNeeded = new ArrayList<>();

        for (String s : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(activity, s);
            boolean hasPermission = (permissionCheck == PackageManager.PERMISSION_GRANTED);
            granted &= hasPermission;
            if (!hasPermission) {
                permissionsNeeded.add(s);
            }
        }

        if (granted) {
            return true;
        } else {
            ActivityCompat.requestPermissions(activity,
                    permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                    requestId);
            return false;
        }
    }

    public static boolean permissionGranted(
            int requestCode,
            int requestId,
            int[] grantResults) {
        // Only grantResults[0] is read, so a request for two permissions that comes back as
        // [GRANTED, DENIED] still returns true. An empty array, which the platform sends when the
        // request is interrupted, returns false, and so does a different request code.
        if (requestCode == requestId) {
            return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }
}
