// Stand-in for GPUImage's OpenGL renderer, which Robolectric (the host here) lacks: capture()
// hands back the image the view holds, without drawing its filter.
package photovideo.creator.photovideomakerwithmusic.host;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

@Implements(GPUImageView.class)
public class ShadowGPUImageView extends ShadowViewGroup {
    @RealObject
    private GPUImageView realView;

    @Implementation
    public Bitmap capture() {
        return ReflectionHelpers.getField(realView.getGPUImage(), "mCurrentBitmap");
    }
}
