package com.torletor.videodownloader.alldownloader;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torletor.videodownloader.alldownloader.retrifit.VideoList;

import java.util.List;

/**
 * The status-video list: a row per video with its title and a download button (DownloadClickListener
 * with the default action). Holds the row being downloaded, its executor and the progress dialog.
 */
public class VideoDownloader extends RecyclerView.Adapter<DownloadViewHolder> {
    public final List<VideoList.Videodata_model> items;
    public final Context context;
    public int position;
    public DownloadExecutor downloadExecutor;
    public Dialog dialog;

    public VideoDownloader(Context context, List<VideoList.Videodata_model> items) {
        this.context = context;
        this.items = items;
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_status_download);
        dialog.setCancelable(false);
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownloadViewHolder(LayoutInflater.from(context).inflate(R.layout.row_video_status, parent, false));
    }

    @Override
    public void onBindViewHolder(DownloadViewHolder holder, int position) {
        holder.title.setText(items.get(position).title);
        holder.downloadButton.setOnClickListener(new DownloadClickListener(this, position, holder, 2));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
