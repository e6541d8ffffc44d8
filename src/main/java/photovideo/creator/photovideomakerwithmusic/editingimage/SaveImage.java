package photovideo.creator.photovideomakerwithmusic.editingimage;

import android.content.ContentResolver;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SaveImage {
    /**
     * Copies a file, or a folder with everything it holds, to the target path.
     */
    public static void copyDirectoryOneLocationToAnotherLocation(File sourceLocation, File targetLocation)
            throws IOException {
        if (sourceLocation.isDirectory()) {
            targetLocation.mkdirs();
            for (String child : sourceLocation.list()) {
                copyDirectoryOneLocationToAnotherLocation(new File(sourceLocation, child),
                        new File(targetLocation, child));
            }
        } else {
            try (InputStream in = new FileInputStream(sourceLocation);
                 OutputStream out = new FileOutputStream(targetLocation)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    /**
     * Removes the file's media store row, then the file itself if it is still there.
     */
    public static void deleteFileFromMediaStore(ContentResolver contentResolver, File file) {
        try {
            contentResolver.delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        } catch (SecurityException e) {
            // The media store refuses rows the app may not change, or that it has not indexed.
        }
        if (file.exists()) {
            file.delete();
        }
    }
}
