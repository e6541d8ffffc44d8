/*
 * Plays the newly made video full screen and offers buttons that share it to three fixed apps or
 * through a chooser. Two further buttons leave, one for Second and one for MyVideoActivity. Both
 * leaving paths pass through an ad gate that reads and updates static state from Splash: ads false
 * skips any ad, increment counts taps until it equals counter, and adtype picks which of two
 * interstitial objects to check. While a gate runs, a non-cancellable spinner covers the screen,
 * and if the ad is not ready the gate retries itself after a one-second Handler delay. Each
 * navigating branch starts its target in a fresh task and finishes this activity.
 */
package photovideo.creator.photovideomakerwithmusic;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;

import photovideo.creator.photovideomakerwithmusic.Extra.MyVideoActivity;
import photovideo.creator.photovideomakerwithmusic.activity_screens.Activity_VideoCreate;

import static photovideo.creator.photovideomakerwithmusic.Splash.adtype;
import static photovideo.creator.photovideomakerwithmusic.Splash.ads;
import static photovideo.creator.photovideomakerwithmusic.Splash.counter;
import static photovideo.creator.photovideomakerwithmusic.Splash.ginterstitialAd;
import static photovideo.creator.photovideomakerwithmusic.Splash.increment;
import static photovideo.creator.photovideomakerwithmusic.Splash.interstitialAd;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView iv_facebook, iv_instagram, iv_whatsapp, iv_Share_More;
    VideoView finalimg;
    static int dialog;
    private static int id;
    /**
     * Read from the videoPath extra in onCreate but only logged; playback and sharing use the
     * static Activity_VideoCreate.videoPath instead.
     */
    String video;
    ImageView ivHomeIcon;

    TextView mycreation;
    LinearLayout cration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The spinner cannot be cancelled, so once a gate starts it stays up until a branch of
        // checkads or checkads_cration dismisses it.
        hud = new KProgressHUD(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        bindview();
        video = getIntent().getStringExtra("videoPath");
        Log.e("=========", video + Activity_VideoCreate.videoPath);
    }

    private void bindview() {
        ivHomeIcon = (ImageView) findViewById(R.id.ivHomeIcon);
        ivHomeIcon.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // The spinner goes up before checkads runs, so input stays blocked through any
                // one-second retries.
                hud.show();
                checkads();
            }
        });
        mycreation = (TextView) findViewById(R.id.mycreation);
        mycreation.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));
        finalimg = (VideoView) findViewById(R.id.finalimg);
        finalimg.setVideoPath(Activity_VideoCreate.videoPath);
        Log.e("=====videoURI ", Activity_VideoCreate.videoPath);
        // Calling start right after setVideoPath queues playback; the VideoView begins once the
        // file is prepared.
        finalimg.start();
        iv_facebook = (ImageView) findViewById(R.id.iv_facebook);
        iv_facebook.setOnClickListener(this);
        iv_instagram = (ImageView) findViewById(R.id.iv_instagram);
        iv_instagram.setOnClickListener(this);
        iv_Share_More = (ImageView) findViewById(R.id.iv_Share_More);
        iv_Share_More.setOnClickListener(this);
        iv_whatsapp = (ImageView) findViewById(R.id.iv_whatsapp);
        iv_whatsapp.setOnClickListener(this);

        cration = (LinearLayout) findViewById(R.id.cration);
        // Taps on cration also reach onClick, which sends them to checkads_cration instead of
        // sharing.
        cration.setOnClickListener(this);
    }

    /**
     * Assigned in onCreate. Every navigating branch checks isShowing before dismissing, so a
     * spinner that is already gone is left alone.
     */
    KProgressHUD hud;
    // Tries, a second apart, that found the ad not loaded; the fifth goes on without it.
    int adTries;

    /**
     * Gate for the home button, leading to Second. With counter at 3 and increment at 1, the first
     * tap raises increment to 2 and leaves, and the second tap raises it to 3 and leaves. The
     * third tap finds counter == increment and checks the ad chosen by adtype. A null ad object
     * leaves without changing increment, so the next tap checks again. adTries is also used by
     * checkads_cration, so retries counted by one gate count toward the other's limit.
     */
    @SuppressLint("WrongConstant")
    private void checkads() {
        if (!ads) {
            if (hud.isShowing())
                hud.dismiss();
            Intent i = new Intent(ShareActivity.this, Second.class);
            // CLEAR_TASK together with NEW_TASK starts Second as the root of a fresh task and
            // removes this activity and any below it, so Back from Second does not return here.
            i.setFlags(i.FLAG_ACTIVITY_CLEAR_TASK | i.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        } else {
            if (counter == increment) {
                if (adtype.equals("facebook")) {
                    if (interstitialAd == null) {
                        if (hud.isShowing())
                            hud.dismiss();
                        Intent i = new Intent(ShareActivity.this, Second.class);
                        i.setFlags(i.FLAG_ACTIVITY_CLEAR_TASK | i.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                    } else if (interstitialAd.isAdLoaded()) {
                        // increment goes back to 1 only when an ad is shown, so counting toward
                        // the next ad starts over.
                        increment = 1;
                        if (hud.isShowing())
                            hud.dismiss();
                        Intent i = new Intent(ShareActivity.this, Second.class);
                        i.setFlags(i.FLAG_ACTIVITY_CLEAR_TASK | i.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                        interstitialAd.show();
                    } else {
                        // Ad not loaded yet: the method retries itself every 1000 ms. The spinner
                        // stays up until a later try finds the ad loaded, or the fifth try leaves
                        // without it.
                        if (ads && ++adTries < 5) {
                            // new Handler() binds to the current thread's looper, which for a
                            // click is the main one, so the retry runs on the UI thread.
                            final Handler handler = new Handler();
                            final Runnable r = new Runnable() {
                                public void run() {
                                    checkads();
                                }
                            };
                            handler.postDelayed(r, 1000);
                        } else {
                            if (hud.isShowing())
                                hud.dismiss();
                            Intent i = new Intent(ShareActivity.this, Second.class);
                            i.setFlags(i.FLAG_ACTIVITY_CLEAR_TASK | i.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            finish();
                        }
                    }
                } else if (adtype.equals("admob")) {
                    // The second adtype branch mirrors the first, checking ginterstitialAd with
                    // isLoaded instead of isAdLoaded.
                    if (ginterstitialAd == null) {
                        if (hud.isShowing())
                            hud.dismiss();
                        Intent i = new Intent(ShareActivity.this, Second.class);
                        i.setFlags(i.FLAG_ACTIVITY_CLEAR_TASK | i.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                    } else if (ginterstitialAd.isLoaded()) {
                        increment = 1;
                        if (hud.isShowing())
                            hud.dismiss();
                        Intent i = new Intent(ShareActivity.this, Second.class);
                        i.setFlags(i.FLAG_ACTIVITY_CLEAR_TASK | i.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                        ginterstitialAd.show();
                    } else {
                        // Same retry rule as the first branch, drawing on the same adTries count.
                        if (ads && ++adTries < 5) {
                            final Handler handler = new Handler();
                            final Runnable r = new Runnable() {
                                public void run() {
                                    checkads();
                                }
                            };
                            handler.postDelayed(r, 1000);
                        } else {
                            if (hud.isShowing())
                                hud.dismiss();
                            Intent i = new Intent(ShareActivity.this, Second.class);
                            i.setFlags(i.FLAG_ACTIVITY_CLEAR_TASK | i.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            finish();
                        }
                    }
                }
            } else {
                // Below the threshold a tap only advances increment and leaves with no ad.
                increment++;
                if (hud.isShowing())
                    hud.dismiss();
                Intent i = new Intent(ShareActivity.this, Second.class);
                i.setFlags(i.FLAG_ACTIVITY_CLEAR_TASK | i.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }
        }
    }

    /**
     * Opens this app's store page through a market: URI; when no app handles that scheme,
     * startActivity throws ActivityNotFoundException, which is caught and shown as a long toast.
     */
    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        // Built once before the switch and shared by the four share buttons; the text carries a
        // store link made from the package name.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        String mssg = "Create By :https://play.google.com/store/apps/details?id=" + getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT, mssg);
        // The stream is a content Uri from the app's FileProvider, which the receiving app may read.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                getPackageName() + ".provider", new File(Activity_VideoCreate.videoPath)));
        switch (v.getId()) {
            case R.id.iv_facebook:
                try {
                    // setPackage limits the intent to that single app; if it is not installed,
                    // startActivity throws ActivityNotFoundException, which the catch turns into a
                    // toast.
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_instagram:
                try {
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_whatsapp:
                try {
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_Share_More:
                // Share More sets no target package and lets the user pick an app from a chooser.
                startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                break;
            case R.id.cration:
                hud.show();
                checkads_cration();
                break;
        }
    }

    /**
     * Gate for the creations tap. It matches checkads in counting, ad checks and retries, except
     * that each exit goes to MyVideoActivity and each retry calls this method again.
     */
    @SuppressLint("WrongConstant")
    private void checkads_cration() {
        if (!ads) {

            if (hud.isShowing())
                hud.dismiss();
            Intent i = new Intent(ShareActivity.this, MyVideoActivity.class);
            i.setFlags(i.FLAG_ACTIVITY_CLEAR_TASK | i.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        } else {
            if (counter == increment) {
                if (adtype.equals("facebook")) {
                    if (interstitialAd == null) {
                        if (hud.isShowing())
                            hud.dismiss();
                        Intent i = new Intent(ShareActivity.this, MyVideoActivity.class);
                        i.setFlags(i.FLAG_ACTIVITY_CLEAR_TASK | i.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                    } else if (interstitialAd.isAdLoaded()) {
                        // Both gates advance and reset one shared static increment, so taps on
                        // either button move toward the same ad.
                        increment = 1;
                        if (hud.isShowing())
                            hud.dismiss();
                        Intent i = new Intent(ShareActivity.this, MyVideoActivity.class);
                        i.setFlags(i.FLAG_ACTIVITY_CLEAR_TASK | i.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                        interstitialAd.show();
                    } else {
                        // A retry reposts this method, not checkads, so the destination stays
                        // MyVideoActivity.
                        if (ads && ++adTries < 5) {
                            final Handler handler = new Handler();
                            final Runnable r = new Runnable() {
                                public void run() {
                                    checkads_cration();
                                }
                            };
                            handler.postDelayed(r, 1000);
                        } else {
                            if (hud.isShowing())
                                hud.dismiss();
                            Intent i = new Intent(ShareActivity.this, MyVideoActivity.class);
                            i.setFlags(i.FLAG_ACTIVITY_CLEAR_TASK | i.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            finish();
                        }
                    }
                } else if (adtype.equals("admob")) {
                    if (ginterstitialAd == null) {
                        if (hud.isShowing())
                            hud.dismiss();
                        Intent i = new Intent(ShareActivity.this, MyVideoActivity.class);
                        i.setFlags(i.FLAG_ACTIVITY_CLEAR_TASK | i.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                    } else if (ginterstitialAd.isLoaded()) {
                        increment = 1;
                        if (hud.isShowing())
                            hud.dismiss();
                        Intent i = new Intent(ShareActivity.this, MyVideoActivity.class);
                        i.setFlags(i.FLAG_ACTIVITY_CLEAR_TASK | i.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                        ginterstitialAd.show();
                    } else {
                        if (ads && ++adTries < 5) {
                            final Handler handler = new Handler();
                            final Runnable r = new Runnable() {
                                public void run() {
                                    checkads_cration();
                                }
                            };
                            handler.postDelayed(r, 1000);
                        } else {
                            if (hud.isShowing())
                                hud.dismiss();
                            Intent i = new Intent(ShareActivity.this, MyVideoActivity.class);
                            i.setFlags(i.FLAG_ACTIVITY_CLEAR_TASK | i.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            finish();
                        }
                    }
                }
            } else {
                increment++;
                if (hud.isShowing())
                    hud.dismiss();
                Intent i = new Intent(ShareActivity.this, MyVideoActivity.class);
                i.setFlags(i.FLAG_ACTIVITY_CLEAR_TASK | i.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back skips the ad gate, starts Second without the clear-task flags, then finishes this
        // activity.
        startActivity(new Intent(ShareActivity.this, Second.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
