// Stand-in for the device's OpenGL ES setting under Robolectric: the device reports OpenGL ES 2,
// which GPUImage requires before it builds its view.
package photovideo.creator.photovideomakerwithmusic.host;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class ShadowGlesActivityManager extends ShadowActivityManager {
    @Implementation
    @Override
    protected ConfigurationInfo getDeviceConfigurationInfo() {
        ConfigurationInfo info = super.getDeviceConfigurationInfo();
        info.reqGlEsVersion = Math.max(info.reqGlEsVersion, 0x20000);
        return info;
    }
}
