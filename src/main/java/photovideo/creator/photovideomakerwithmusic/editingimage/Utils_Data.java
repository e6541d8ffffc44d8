/*
 * Static values shared across the editing screens: a settable edited-image path, a key string, and
 * aliases for View.VISIBLE and View.GONE.
 */
package photovideo.creator.photovideomakerwithmusic.editingimage;

import android.view.View;

/**
 * Values the editing screens share.
 */
public class Utils_Data {
    public static String editedImagePath;
    public static final String editedImg = "editedImg";
    public static final int visibleLayout = View.VISIBLE;
    public static final int goneLayout = View.GONE;
}
