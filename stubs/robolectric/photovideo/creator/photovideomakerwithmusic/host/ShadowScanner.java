// Stand-in for the device's media scanner under Robolectric: it records the path as Robolectric
// does, then reports the scan as done, as a device would.
package photovideo.creator.photovideomakerwithmusic.host;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@Implements(MediaScannerConnection.class)
public class ShadowScanner extends ShadowMediaScannerConnection {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
        for (String path : paths) {
            if (callback != null) {
                callback.onScanCompleted(path, Uri.fromFile(new File(path)));
            }
        }
    }
}
