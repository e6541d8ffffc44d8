/*
 * Supplies the photo editor's preset filters in two matching forms. fetchFilters turns
 * FILTER_NAMES into Filter_Util rows for a list. applyFilter builds the GPUImage filter for a row
 * index. The two stay in step only by position, so the name at index n must describe the filter
 * that case n returns. Adding or reordering a name therefore means changing the switch too.
 */
package photovideo.creator.photovideomakerwithmusic.videoutils;

import android.app.Activity;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

import photovideo.creator.photovideomakerwithmusic.utils_files.Filter_Util;

/**
 * The preset filters of the photo editor: names for the list, and the filter at each position.
 */
public class DataBinder {
    /**
     * Thirteen names at positions 0 to 12; position 0, Normal, has no case and falls through to
     * the default pass-through filter.
     */
    private static final String[] FILTER_NAMES = {"Normal", "Grayscale", "Sepia", "Invert", "Sketch",
            "Toon", "Emboss", "Posterize", "Vignette", "Pixelate", "Haze", "CGA", "Crosshatch"};

    /**
     * Builds a fresh list on every call, so one caller's changes never reach another.
     */
    public static ArrayList<Filter_Util> fetchFilters() {
        ArrayList<Filter_Util> filters = new ArrayList<>();
        for (String name : FILTER_NAMES) {
            filters.add(new Filter_Util(name));
        }
        return filters;
    }

    /**
     * Returns a new filter object on every call; the activity argument is not read. For example,
     * position 3 gives the colour invert filter, which matches "Invert" at index 3. Any index
     * outside 1 to 12, such as 0, -1 or 13, gives a plain GPUImageFilter that leaves the image
     * unchanged.
     */
    public static GPUImageFilter applyFilter(int position, Activity activity) {
        switch (position) {
            case 1:
                return new GPUImageGrayscaleFilter();
            case 2:
                return new GPUImageSepiaFilter();
            case 3:
                return new GPUImageColorInvertFilter();
            case 4:
                return new GPUImageSketchFilter();
            case 5:
                return new GPUImageToonFilter();
            case 6:
                return new GPUImageEmbossFilter();
            case 7:
                return new GPUImagePosterizeFilter();
            case 8:
                return new GPUImageVignetteFilter();
            case 9:
                return new GPUImagePixelationFilter();
            case 10:
                return new GPUImageHazeFilter();
            case 11:
                return new GPUImageCGAColorspaceFilter();
            case 12:
                return new GPUImageCrosshatchFilter();
            default:
                return new GPUImageFilter();
        }
    }
}
