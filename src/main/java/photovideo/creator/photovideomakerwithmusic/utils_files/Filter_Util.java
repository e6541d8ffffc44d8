/*
 * Holds one filter's display name, as built by DataBinder.fetchFilters; it cannot be changed.
 */
package photovideo.creator.photovideomakerwithmusic.utils_files;

/**
 * One preset filter, by name.
 */
public class Filter_Util {
    private String name;

    public Filter_Util(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
