package photovideo.creator.photovideomakerwithmusic.editingimage;

import android.graphics.Bitmap;

public class CompressImage {
    /**
     * The bitmap GPUImage edits: a mutable ARGB_8888 copy at the source's original size.
     */
    public static Bitmap originalBitmap(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
