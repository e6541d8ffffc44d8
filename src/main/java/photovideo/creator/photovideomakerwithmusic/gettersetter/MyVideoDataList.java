/*
 * Holds one saved video's absolute path, as built by MyVideoActivity.loadVideos; it cannot be
 * changed.
 */
package photovideo.creator.photovideomakerwithmusic.gettersetter;

/**
 * One saved video.
 */
public class MyVideoDataList {
    private String path;

    public MyVideoDataList(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
