/*
 * Holds the views of one row in the video list, looked up once by id when the holder is created.
 */
package com.torletor.videodownloader.alldownloader;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class VideoViewHolder extends RecyclerView.ViewHolder {
    public ImageView menuButton;
    public RelativeLayout playButton;
    public ImageView thumbnailView;
    public TextView fileNameView;
    public TextView fileSizeView;
    public View progressBar;

    public VideoViewHolder(View view) {
        super(view);
        // A failure while binding is printed and swallowed, so the views bound after the failing
        // one stay null.
        try {
            bindViews(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * findViewById returns null for an id missing from this layout. A view of another type fails
     * the cast and stops the remaining assignments.
     */
    public final void bindViews(View view) {
        this.playButton = (RelativeLayout) view.findViewById(R.id.playbtn);
        this.thumbnailView = (ImageView) view.findViewById(R.id.img_thumb);
        this.menuButton = (ImageView) view.findViewById(R.id.MenuBTN);
        this.fileNameView = (TextView) view.findViewById(R.id.tvFileName);
        this.fileSizeView = (TextView) view.findViewById(R.id.tvFileSize);
        this.progressBar = view.findViewById(R.id.progressBar);
    }

}
