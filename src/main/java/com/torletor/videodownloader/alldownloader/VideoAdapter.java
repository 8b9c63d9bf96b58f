package com.torletor.videodownloader.alldownloader;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torletor.videodownloader.alldownloader.Activity.WPVideoPlayActivity;
import com.torletor.videodownloader.alldownloader.Model.ModelStatus;

import java.util.List;

/**
 * The video statuses grid. A tap opens the status player at that video (the list goes along as
 * JSON under "MyObject" in the "yourPrefsKey" preferences); the save button saves it into the
 * download folder (DownloadClickListener action 1).
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoViewHolder> {
    public List<ModelStatus> items;
    public Context context;

    public VideoAdapter(Context context, List<ModelStatus> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.row_status_video, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        ModelStatus status = items.get(position);
        holder.fileNameView.setText(status.getPath());
        holder.fileSizeView.setText(Formatter.formatShortFileSize(context, status.size));
        holder.thumbnailView.setImageBitmap(null);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, status.toUri());
            holder.thumbnailView.setImageBitmap(retriever.getFrameAtTime());
        } catch (Exception e) {
            // No thumbnail for a file that cannot be read
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        holder.progressBar.setVisibility(View.GONE);
        holder.menuButton.setOnClickListener(v -> {
            holder.progressBar.setVisibility(View.VISIBLE);
            new DownloadClickListener(this, holder.getBindingAdapterPosition(), holder, 1).onClick(v);
        });
        holder.playButton.setOnClickListener(v -> {
            context.getSharedPreferences("yourPrefsKey", Context.MODE_PRIVATE).edit()
                    .putString("MyObject", new Gson().toJson(items)).apply();
            context.startActivity(new Intent(context, WPVideoPlayActivity.class).putExtra("pos1", holder.getBindingAdapterPosition()));
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Below API 30: copies the video at srcPath into destDir; the rows are bound again, which
     * ends their progress.
     */
    public void downloadVideo(String srcPath, String destDir) {
        MediaStatusHolder.copyStatus(context, srcPath, destDir, R.string.video_save_successfully, "wp_video_fragment");
        notifyDataSetChanged();
    }
}
