/*
 * Lets the user adjust one picture with a preset filter or with a slider for brightness, contrast,
 * blur, saturation or hue, previewed on a GPUImageView, and returns the result to the calling
 * screen. onCreate reads the picture path from the intent into the shared
 * Utils_Data.editedImagePath, sizes the preview from the picture's bounds and loads it. The panel
 * buttons choose which single control row is visible through changeVisibility. Sliders and filter
 * list both replace the view's one filter, so only the latest choice applies. The next button runs
 * checkads, which may show an interstitial ad held by Splash and then saves the view to
 * Pictures/temp; onPictureSaved moves that file into the cache and returns its path with result
 * 1001.
 */
package photovideo.creator.photovideomakerwithmusic.activity_screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import photovideo.creator.photovideomakerwithmusic.R;
import photovideo.creator.photovideomakerwithmusic.Splash;
import photovideo.creator.photovideomakerwithmusic.adapters.Adapter_Filter;
import photovideo.creator.photovideomakerwithmusic.editingimage.CompressImage;
import photovideo.creator.photovideomakerwithmusic.editingimage.SaveImage;
import photovideo.creator.photovideomakerwithmusic.editingimage.Utils_Data;
import photovideo.creator.photovideomakerwithmusic.utils_files.Filter_Util;
import photovideo.creator.photovideomakerwithmusic.videoutils.DataBinder;

/**
 * Acts as its own listener for all five sliders, for the finished save and for the filter list's
 * callback.
 */
public class Activity_PicEdit extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, GPUImageView.OnPictureSavedListener, Adapter_Filter.FilterCallback {
    LinearLayout brightness_ll, contrast_ll, ll_blur,
            filter_ll, ll_saturation, ll_hue;
    SeekBar brightness_seekbar, contrast_Seekbar, seekbarBlur, seekbarSaturation, seekbarHue;
    TextView tView_brightness, tView_Contrast, tView_Hue, tView_Blur, tView_Saturation;
    ImageView iView_Filter, iView_Brightness, iView_Blur, iView_Contrast, iView_Hue, iView_Saturation;
    String imagePath;
    RecyclerView recyclerViewFilter;
    LinearLayoutManager linearLayoutManager;
    Adapter_Filter filterAdapter;
    GPUImageView gpuImageView;
    /**
     * Progress dialog shown from the tap on next until checkads starts a save; it is not
     * cancellable, so the user waits for one of those paths.
     */
    KProgressHUD hud;
    // Tries, a second apart, that found the ad not loaded; the fifth saves the picture without it.
    int adTries;
    ImageView ivBack, ivNext;
    Activity activity = Activity_PicEdit.this;
    ArrayList<Filter_Util> filter_ArrayList = new ArrayList<>();
    /**
     * Scratch values for onProgressChanged: a slider's range bounds and the mapped filter
     * strength, overwritten on every slider move.
     */
    float start, end;
    float value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_editing);
        hud = new KProgressHUD(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        recyclerViewFilter = (RecyclerView) findViewById(R.id.FilterView);
        linearLayoutManager = new LinearLayoutManager(Activity_PicEdit.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewFilter.setLayoutManager(linearLayoutManager);
        gpuImageView = (GPUImageView) findViewById(R.id.GPUImageView);
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_CROP);
        iView_Filter = (ImageView) findViewById(R.id.iv_filter);
        iView_Brightness = (ImageView) findViewById(R.id.iv_brightness);
        iView_Contrast = (ImageView) findViewById(R.id.iv_contrast);
        iView_Blur = (ImageView) findViewById(R.id.iv_bluriv);
        iView_Saturation = (ImageView) findViewById(R.id.iv_saturationiv);
        iView_Hue = (ImageView) findViewById(R.id.iv_sharpiv);
        filter_ll = (LinearLayout) findViewById(R.id.ll_filter);
        brightness_ll = (LinearLayout) findViewById(R.id.ll_brightness);
        contrast_ll = (LinearLayout) findViewById(R.id.ll_contrast);
        ll_blur = (LinearLayout) findViewById(R.id.ll_blurly);
        ll_saturation = (LinearLayout) findViewById(R.id.ll_saturation);
        ll_hue = (LinearLayout) findViewById(R.id.ll_hue);
        tView_brightness = (TextView) findViewById(R.id.txt_Brightness);
        tView_Contrast = (TextView) findViewById(R.id.txtcontrast);
        tView_Blur = (TextView) findViewById(R.id.txtblur);
        tView_Saturation = (TextView) findViewById(R.id.txt_saturation);
        tView_Hue = (TextView) findViewById(R.id.tv_hue);
        brightness_seekbar = (SeekBar) findViewById(R.id.sk_brightnes);
        contrast_Seekbar = (SeekBar) findViewById(R.id.sk_contrast);
        seekbarBlur = (SeekBar) findViewById(R.id.sk_blur);
        seekbarSaturation = (SeekBar) findViewById(R.id.sk_saturation);
        seekbarHue = (SeekBar) findViewById(R.id.hue_Seekbar);

        brightness_seekbar.setOnSeekBarChangeListener(this);
        contrast_Seekbar.setOnSeekBarChangeListener(this);
        seekbarBlur.setOnSeekBarChangeListener(this);
        seekbarSaturation.setOnSeekBarChangeListener(this);
        seekbarHue.setOnSeekBarChangeListener(this);

        // The picture that is loaded, edited and replaced is the one under the
        // Utils_Data.editedImg key, kept in the shared static path.
        imagePath = getIntent().getStringExtra("uri");
        Utils_Data.editedImagePath = getIntent().getExtras().getString(Utils_Data.editedImg);

        // Decoding with inJustDecodeBounds reads only the header, so width and height are known
        // without allocating the full bitmap.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(Utils_Data.editedImagePath, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        // Shrink the preview according to the size of the source image
        if (imageHeight > 1000 && imageWidth > 1000 && imageHeight < 2000 && imageWidth < 2000) {
            imageHeight = options.outHeight;
            imageWidth = options.outWidth;
            // Both sides between 1001 and 1999 halve: 1500 x 1200 gives 750 x 600.
            imageHeight = imageHeight / 2;
            imageWidth = imageWidth / 2;
        } else if (imageHeight > 2000 || imageWidth > 2000) {
            // Reached when either side exceeds 2000. If either side is under 3000 the divisor is
            // 3, so 2500 x 1200 gives 833 x 400; dividing by 4 or 5 needs both sides to reach 3000
            // or 4000 respectively.
            if (imageHeight < 3000 || imageWidth < 3000) {
                imageHeight = options.outHeight;
                imageWidth = options.outWidth;
                imageHeight = imageHeight / 3;
                imageWidth = imageWidth / 3;
            } else if (imageHeight > 3000 || imageWidth > 3000) {
                if (imageHeight < 4000 || imageWidth < 4000) {
                    imageHeight = options.outHeight;
                    imageWidth = options.outWidth;
                    imageHeight = imageHeight / 4;
                    imageWidth = imageWidth / 4;
                } else if (imageHeight > 4000 || imageWidth > 4000) {
                    imageHeight = options.outHeight;
                    imageWidth = options.outWidth;
                    imageHeight = imageHeight / 5;
                    imageWidth = imageWidth / 5;
                }
            }
        } else if (imageHeight > 1000 || imageWidth > 1000) {
            // Catches a picture with one side over 1000 that no earlier branch took, dividing by
            // 1.6 with truncation: 1200 x 800 gives 750 x 500, and 2000 x 1500 gives 1250 x 937.
            // Pictures with both sides at most 1000 keep their pixel size.
            imageHeight = options.outHeight;
            imageWidth = options.outWidth;
            imageHeight = (int) (imageHeight / 1.6);
            imageWidth = (int) (imageWidth / 1.6);
        }
        // The computed numbers become the preview's width and height in pixels, centered in its
        // LinearLayout parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        layoutParams.gravity = Gravity.CENTER;
        gpuImageView.setLayoutParams(layoutParams);
        // The full file is decoded here; the sizes above limit only how large the view is drawn,
        // not the bitmap handed to it.
        Bitmap bitmap = BitmapFactory.decodeFile(Utils_Data.editedImagePath);
        Bitmap original = CompressImage.originalBitmap(bitmap);
        gpuImageView.setImage(original);
        // The screen opens with the preset filter panel showing and every slider panel hidden.
        changeVisibility(Utils_Data.visibleLayout, Utils_Data.goneLayout, Utils_Data.goneLayout, Utils_Data.goneLayout, Utils_Data.goneLayout, Utils_Data.goneLayout);
        filter_ArrayList.clear();
        filter_ArrayList = DataBinder.fetchFilters();
        // The adapter receives this activity, which implements its FilterCallback, so choices in
        // the list arrive at FilterMethod.
        filterAdapter = new Adapter_Filter(activity, filter_ArrayList);
        recyclerViewFilter.setAdapter(filterAdapter);

        ivBack = (ImageView) findViewById(R.id.ivback);
        ivNext = (ImageView) findViewById(R.id.ivNext);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays up while checkads waits for an ad; each branch that starts a
                // save dismisses it first.
                hud.show();
                checkads();
            }
        });
    }

    /**
     * Decides whether an interstitial goes with this save. Splash.increment counts saves since the
     * last ad and Splash.counter is the save on which one is due: with counter 3 and increment 1,
     * the first two calls raise increment to 2 and 3 and just save, and the third, if the ad is
     * loaded, resets increment to 1, saves and shows it.
     */
    private void checkads() {
        // With ads off the picture is saved at once.
        if (!Splash.ads) {
            if (hud.isShowing()) {
                hud.dismiss();
            }
            final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            str_folder = "temp";
            strfilename = System.currentTimeMillis() + ".jpg";
            // Must name the same folder and file as the saveToPictures call below, because
            // onPictureSaved copies from this path, not from the Uri it receives.
            str_finalPath = String.valueOf(new File(pictures, str_folder + "/" + strfilename));
            // GPUImageView writes the file in the background and then calls onPictureSaved on this
            // activity.
            gpuImageView.saveToPictures(str_folder, strfilename, this);
        } else {
            if (Splash.counter == Splash.increment) {
                if (Splash.adtype.equals("facebook")) {
                    // No Facebook ad object exists, so the save goes ahead without an ad.
                    if (Splash.interstitialAd == null) {
                        if (hud.isShowing()) {
                            hud.dismiss();
                        }
                        final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        str_folder = "temp";
                        strfilename = System.currentTimeMillis() + ".jpg";
                        str_finalPath = String.valueOf(new File(pictures, str_folder + "/" + strfilename));
                        gpuImageView.saveToPictures(str_folder, strfilename, this);
                    } else {
                        if (Splash.interstitialAd.isAdLoaded()) {
                            // Resetting increment to 1 restarts the count toward the next ad; the
                            // save starts before show() is called.
                            Splash.increment = 1;
                            if (hud.isShowing()) {
                                hud.dismiss();
                            }
                            final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                            str_folder = "temp";
                            strfilename = System.currentTimeMillis() + ".jpg";
                            str_finalPath = String.valueOf(new File(pictures, str_folder + "/" + strfilename));
                            gpuImageView.saveToPictures(str_folder, strfilename, this);
                            Splash.interstitialAd.show();
                        } else {
                            if (Splash.ads && ++adTries < 5) {
                                // While an ad is expected but not loaded, this retries every
                                // second and keeps the progress dialog up. The picture is saved
                                // on a later pass, at the latest the fifth.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkads();
                                    }
                                }, 1000);
                            } else {
                                // Retries used up: the picture is saved without the ad.
                                if (hud.isShowing()) {
                                    hud.dismiss();
                                }
                                final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                                str_folder = "temp";
                                strfilename = System.currentTimeMillis() + ".jpg";
                                str_finalPath = String.valueOf(new File(pictures, str_folder + "/" + strfilename));
                                gpuImageView.saveToPictures(str_folder, strfilename, this);
                            }
                        }
                    }

                } else if (Splash.adtype.equals("admob")) {
                    // Same steps as the Facebook branch, using the Google interstitial object and
                    // its isLoaded check.
                    if (Splash.ginterstitialAd == null) {
                        if (hud.isShowing()) {
                            hud.dismiss();
                        }
                        final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        str_folder = "temp";
                        strfilename = System.currentTimeMillis() + ".jpg";
                        str_finalPath = String.valueOf(new File(pictures, str_folder + "/" + strfilename));
                        gpuImageView.saveToPictures(str_folder, strfilename, this);
                    } else {
                        if (Splash.ginterstitialAd.isLoaded()) {
                            Splash.increment = 1;
                            if (hud.isShowing()) {
                                hud.dismiss();
                            }
                            final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                            str_folder = "temp";
                            strfilename = System.currentTimeMillis() + ".jpg";
                            str_finalPath = String.valueOf(new File(pictures, str_folder + "/" + strfilename));
                            gpuImageView.saveToPictures(str_folder, strfilename, this);
                            Splash.ginterstitialAd.show();
                        } else {
                            if (Splash.ads && ++adTries < 5) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkads();
                                    }
                                }, 1000);
                            } else {
                                if (hud.isShowing()) {
                                    hud.dismiss();
                                }
                                final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                                str_folder = "temp";
                                strfilename = System.currentTimeMillis() + ".jpg";
                                str_finalPath = String.valueOf(new File(pictures, str_folder + "/" + strfilename));
                                gpuImageView.saveToPictures(str_folder, strfilename, this);
                            }
                        }
                    }
                }
            } else {
                // Not the save on which an ad is due: this one is counted and the picture saved
                // right away.
                Splash.increment++;
                if (hud.isShowing()) {
                    hud.dismiss();
                }
                final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                str_folder = "temp";
                strfilename = System.currentTimeMillis() + ".jpg";
                str_finalPath = String.valueOf(new File(pictures, str_folder + "/" + strfilename));
                gpuImageView.saveToPictures(str_folder, strfilename, this);
            }
        }
    }

    /**
     * Each of these button handlers shows exactly one panel and hides the other five.
     */
    public void btnFilter(View view) {
        changeVisibility(Utils_Data.visibleLayout, Utils_Data.goneLayout, Utils_Data.goneLayout, Utils_Data.goneLayout, Utils_Data.goneLayout, Utils_Data.goneLayout);
    }

    public void btnBrightness(View view) {
        changeVisibility(Utils_Data.goneLayout, Utils_Data.visibleLayout, Utils_Data.goneLayout, Utils_Data.goneLayout, Utils_Data.goneLayout, Utils_Data.goneLayout);
    }

    public void btnContrast(View view) {
        changeVisibility(Utils_Data.goneLayout, Utils_Data.goneLayout, Utils_Data.visibleLayout, Utils_Data.goneLayout, Utils_Data.goneLayout, Utils_Data.goneLayout);
    }

    /**
     * Shows the blur slider panel, the fourth argument.
     */
    public void btnVignette(View view) {
        changeVisibility(Utils_Data.goneLayout, Utils_Data.goneLayout, Utils_Data.goneLayout, Utils_Data.visibleLayout, Utils_Data.goneLayout, Utils_Data.goneLayout);
    }

    public void btnSaturation(View view) {
        changeVisibility(Utils_Data.goneLayout, Utils_Data.goneLayout, Utils_Data.goneLayout, Utils_Data.goneLayout, Utils_Data.visibleLayout, Utils_Data.goneLayout);
    }

    /**
     * Shows the hue slider panel, the sixth argument.
     */
    public void btnSharp(View view) {
        changeVisibility(Utils_Data.goneLayout, Utils_Data.goneLayout, Utils_Data.goneLayout, Utils_Data.goneLayout, Utils_Data.goneLayout, Utils_Data.visibleLayout);
    }

    /**
     * Argument order is filter, brightness, contrast, blur, saturation, hue. Each takes a
     * View visibility constant from Utils_Data, and callers pass exactly one visible.
     */
    public void changeVisibility(int filter, int brightness, int contrast, int blur, int saturation, int hue) {

        filter_ll.setVisibility(filter);
        brightness_ll.setVisibility(brightness);
        contrast_ll.setVisibility(contrast);
        ll_blur.setVisibility(blur);
        ll_saturation.setVisibility(saturation);
        ll_hue.setVisibility(hue);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        switch (seekBar.getId()) {
            case R.id.sk_brightnes:
                start = -0.5f; //Min
                end = 0.5f; //Max
                // Progress 50 gives -0.5 + 1.0 * 50 / 100 = 0, the unchanged brightness; 0 and 100
                // give -0.5 and 0.5.
                value = start + ((end - start) * progress) / 100;
                gpuImageView.setFilter(new GPUImageBrightnessFilter(value));
                tView_brightness.setText(String.valueOf(progress));
                break;
            case R.id.hue_Seekbar: {
                start = 0; //Min
                end = 360; //Max
                // Progress 25 gives 0 + 360 * 25 / 100 = 90 degrees.
                value = (start + ((end - start) * progress) / 100);
                gpuImageView.setFilter(new GPUImageHueFilter(value));
                tView_Hue.setText(String.valueOf(progress));
                break;
            }
            case R.id.sk_contrast:
                start = 0.4f; //Min
                end = 2.0f; //Max
                // Progress 50 gives 0.4 + 1.6 * 0.5 = 1.2; contrast 1.0 would need progress 37.5,
                // so no whole progress gives it exactly.
                value = start + ((end - start) * progress) / 100;
                gpuImageView.setFilter(new GPUImageContrastFilter(value));
                tView_Contrast.setText(String.valueOf(progress));
                break;
            // Progress maps straight onto a blur value of 0..1.
            case R.id.sk_blur: {
                start = 0.0f; //Min
                end = 1.0f; //Max
                value = start + ((end - start) * progress) / 100;
                gpuImageView.setFilter(new GPUImageGaussianBlurFilter(value));
                tView_Blur.setText(String.valueOf(progress));
                break;
            }
            case R.id.sk_saturation: {
                start = 0.0f; //Min
                end = 2.0f; //Max
                // Progress 50 gives 1.0, the unchanged saturation; 0 gives a saturation of 0.
                value = start + ((end - start) * progress) / 100;
                gpuImageView.setFilter(new GPUImageSaturationFilter(value));
                tView_Saturation.setText(String.valueOf(progress));
                break;
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void FilterMethod(int position) {
        gpuImageView.setFilter(DataBinder.applyFilter(position, activity));
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        super.onBackPressed();
    }

    /**
     * Target of the current save: written by checkads just before saveToPictures and read by
     * onPictureSaved.
     */
    String str_folder = "";
    String strfilename = "";
    String str_finalPath = "";
    private int id;

    @Override
    public void onPictureSaved(final Uri uri) {

        // Moves the saved picture from the public Pictures/temp folder into this app's cache. Once
        // copied, the public one is removed through the media store, and the caller gets the cache
        // path.
        File from = new File(str_finalPath);
        File to = new File(getBaseContext().getCacheDir(), "temp" + "/" + System.currentTimeMillis() + ".jpg");
        // Creates cache/temp so the target folder exists before the copy writes into it.
        to.getParentFile().mkdirs();
        try {
            SaveImage.copyDirectoryOneLocationToAnotherLocation(from, to);
        } catch (IOException e) {
            e.printStackTrace();
            // The copy failed: the saved picture stays where it is, and the caller gets that path.
            to = from;
        }
        // to != from compares references and is false only after the catch above, so the public
        // file is removed only when a cache copy exists.
        if (from.exists() && to != from) {
            SaveImage.deleteFileFromMediaStore(getContentResolver(), from);
        }
        Utils_Data.editedImagePath = String.valueOf(to);
        Intent intent = new Intent();
        intent.putExtra("uri_new", Utils_Data.editedImagePath);
        // The position sent by the caller is echoed back, or 0 if none was sent.
        intent.putExtra("position", getIntent().getIntExtra("position", 0));
        // Result code 1001 with the "uri_new" extra carries the path of the edited picture.
        setResult(1001, intent);

        // Finishes only after the result is set, sliding out to the left.
        finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

}
