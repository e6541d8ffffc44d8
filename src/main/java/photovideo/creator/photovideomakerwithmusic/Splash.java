package photovideo.creator.photovideomakerwithmusic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.ads.InterstitialAd;

/**
 * Launcher: opens the home screen and finishes. Holds the ad state that the other screens share;
 * no ad service runs in this build, so ads stay off.
 */
public class Splash extends AppCompatActivity {
    public static boolean ads = false;
    public static String adtype;
    public static int counter;
    public static int increment = 1;
    public static InterstitialAd interstitialAd;
    public static com.google.android.gms.ads.InterstitialAd ginterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(Splash.this, Second.class));
        finish();
    }
}
