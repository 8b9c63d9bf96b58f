package com.torletor.videodownloader.alldownloader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.torletor.videodownloader.alldownloader.Activity.PrivateVideoActivity;
import com.torletor.videodownloader.alldownloader.Model.VideoData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The vault's list: one row per hidden video file, with its name and an Unhide button that moves
 * the file back to the download folder (the screen then rebuilds the list). The VideoData list is
 * taken as the screen passes it; rows are built from the files.
 */
public final class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Holder> {
    public final Context context;
    public final ArrayList<File> files;
    public final PrivateVideoActivity owner;

    public VideoListAdapter(Context context, ArrayList<File> files, ArrayList<VideoData> videoData, PrivateVideoActivity owner) {
        this.context = context;
        this.files = files;
        this.owner = owner;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_private_video, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        File file = files.get(position);
        holder.name.setText(file.getName());
        holder.unhide.setOnClickListener(v -> unhide(file));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    private void unhide(File file) {
        AppConfig.downloadDir.mkdirs();
        try {
            owner.moveFile(file, new File(AppConfig.downloadDir, file.getName()));
            owner.unhideRequested = true;
        } catch (IOException e) {
            Toast.makeText(owner, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final View unhide;

        public Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtVideoName);
            unhide = itemView.findViewById(R.id.btnUnhide);
        }
    }
}
