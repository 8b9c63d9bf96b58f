package com.torletor.videodownloader.alldownloader;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One image status row: the picture, its save button and the progress shown while it saves.
 */
public final class ImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public ImageView saveIcon;
    public View progressBar;

    public ImageViewHolder(View view) {
        super(view);
        imageView = view.findViewById(R.id.img_status);
        saveIcon = view.findViewById(R.id.img_save);
        progressBar = view.findViewById(R.id.progressBar);
    }
}
