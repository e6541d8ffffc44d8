/*
 * Shows the .mp4 files from the folder named after the app_name string, under the public Movies
 * directory, in a RecyclerView with the newest first. onCreate attaches a MyVideoAdapter to
 * my_video_arrayList and then asks PermissionUtils for both storage permissions. If they are
 * already held, it loads the list at once. Otherwise loading waits for onRequestPermissionsResult
 * with the matching request code. loadVideos refills that same list object in place, so the
 * adapter keeps one list for its whole life.
 */
package photovideo.creator.photovideomakerwithmusic.Extra;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import photovideo.creator.photovideomakerwithmusic.R;
import photovideo.creator.photovideomakerwithmusic.gettersetter.MyVideoDataList;

/**
 * Lists the videos the app saved in its folder under the public Movies folder, newest first.
 */
public class MyVideoActivity extends AppCompatActivity {
    /**
     * Ties the permission answer back to this screen; a result carrying any other request code
     * does not load the list.
     */
    private static final int REQUEST_STORAGE = 101;
    RecyclerView recyclerView;
    /**
     * Handed to the adapter once in onCreate and only cleared and refilled afterwards; assigning a
     * new list would leave the adapter showing the old one.
     */
    ArrayList<MyVideoDataList> my_video_arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video);
        recyclerView = (RecyclerView) findViewById(R.id.rvMyVideo);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MyVideoAdapter(my_video_arrayList, this));
        // requestPermission returns true only when both permissions are already held; otherwise it
        // asks for the missing ones and returns false.
        if (PermissionUtils.requestPermission(this, REQUEST_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadVideos();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionUtils.permissionGranted(requestCode, REQUEST_STORAGE, grantResults)) {
            loadVideos();
        }
    }

    private void loadVideos() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                getString(R.string.app_name));
        File[] files = folder.listFiles();
        // listFiles gives null when the folder does not exist or cannot be read, for instance
        // before any video is saved; the list then stays empty.
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b before a gives descending order: a file modified at 2,000,000 ms
                // sorts ahead of one modified at 1,000,000 ms.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        // Cleared first, so a second load does not add the same rows twice.
        my_video_arrayList.clear();
        for (File file : files) {
            // Only names ending in lowercase .mp4 are kept, so notes.txt is skipped; filtering
            // after the sort keeps the kept files newest first.
            if (file.getName().endsWith(".mp4")) {
                my_video_arrayList.add(new MyVideoDataList(file.getAbsolutePath()));
            }
        }
        // The adapter holds this same list object, so a change notification is enough to redraw.
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
