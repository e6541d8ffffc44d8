/*
 * Shows saved video files in a RecyclerView, one row per MyVideoDataList entry, each with a
 * thumbnail, the file name and share, delete and open actions. onCreateViewHolder inflates a row,
 * and MyViewHolder looks up its views once. onBindViewHolder then fills those views from the
 * entry's path and attaches listeners that read the same path. Sharing and opening hand other apps
 * a content Uri from the app's FileProvider. A confirmed delete removes the file and recreates the
 * hosting activity.
 */
package photovideo.creator.photovideomakerwithmusic.Extra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import photovideo.creator.photovideomakerwithmusic.R;
import photovideo.creator.photovideomakerwithmusic.gettersetter.MyVideoDataList;

public class MyVideoAdapter extends RecyclerView.Adapter<MyVideoAdapter.MyViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list reference, so the adapter
     * reads that list directly and getItemCount follows its current size.
     */
    private ArrayList<MyVideoDataList> my_video_arrayList = new ArrayList<MyVideoDataList>();
    /**
     * Used for Glide, FileProvider, dialogs, toasts and starting activities; the delete path also
     * casts it to MyVideoActivity.
     */
    private Context context;

    public MyVideoAdapter(ArrayList<MyVideoDataList> my_video_arrayList, Context context) {
        this.my_video_arrayList = my_video_arrayList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the row gets its layout params from it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.myvideo_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Final so the anonymous listeners below can capture it. They are set again on every bind,
        // so a recycled holder acts on its current entry's path and not an earlier one.
        final MyVideoDataList myVideoDataList = my_video_arrayList.get(position);

        Glide.with(context)
                .load(myVideoDataList.getPath())
                .asBitmap()
                .into(holder.ivVideo);

        // Only the last path segment is shown, so a path such as /storage/Videos/clip1.mp4 appears
        // as clip1.mp4.
        holder.tvVideoname.setText(new File(myVideoDataList.getPath()).getName());

        /* Share Video */
        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                // The authority is the package name plus ".provider" and must match the provider
                // declared for the app; getUriForFile throws IllegalArgumentException for a file
                // outside that provider's configured paths.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                        context.getPackageName() + ".provider", new File(myVideoDataList.getPath())));
                context.startActivity(Intent.createChooser(intent, "Share Video"));
            }
        });

        /* Delete Video */
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Confirm Delete...");
                // Back and outside touches do not close the dialog, so it ends only through Yes or
                // No.
                builder.setCancelable(false);
                builder.setMessage("Are you sure want to delete this file?");
                builder.setIcon(R.drawable.deletes);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File file = new File(myVideoDataList.getPath());
                        // If the file is already gone, no toast appears and the dialog just
                        // closes.
                        if (file.exists()) {
                            if (file.delete()) {
                                // After a successful delete the context is cast to MyVideoActivity
                                // and recreated; this throws ClassCastException if the adapter was
                                // built with any other context.
                                Toast.makeText(context, "Deleted!!!", Toast.LENGTH_SHORT).show();
                                ((MyVideoActivity) context).recreate();
                            } else {
                                Toast.makeText(context, "Not Deleted!!!", Toast.LENGTH_SHORT).show();
                            }
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        /* Click on Video */
        holder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider",
                        new File(myVideoDataList.getPath()));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // setDataAndType replaces the data set in the constructor and adds the video/mp4
                // type; the player gets leave to read the app's content Uri.
                intent.setDataAndType(uri, "video/mp4");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return my_video_arrayList.size();
    }

    /**
     * Holds one row's views, found once when the row is inflated so binding does no lookups; each
     * cast must match the view type in myvideo_row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvVideoname;
        private ImageView ivVideo, ivShare, ivDelete;
        private LinearLayout rlMain;

        public MyViewHolder(View view) {
            super(view);
            tvVideoname = (TextView) view.findViewById(R.id.tvVideoname);
            ivVideo = (ImageView) view.findViewById(R.id.ivVideo);
            ivShare = (ImageView) view.findViewById(R.id.ivShare);
            ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
            rlMain = (LinearLayout) view.findViewById(R.id.rlMain);
        }
    }
}
