package photovideo.creator.photovideomakerwithmusic.activity_screens;

/**
 * The screen that makes the video belongs to the larger program; here only the path of the video
 * it made, which ShareActivity plays and shares.
 */
public class Activity_VideoCreate {
    public static String videoPath;
}
