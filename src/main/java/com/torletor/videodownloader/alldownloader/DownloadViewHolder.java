/*
 * Holds one status-video row's title and download button, looked up by id once in the constructor
 * so binding code can reuse them without searching the row again.
 */
package com.torletor.videodownloader.alldownloader;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A status-video row: its title and download button.
 */
public class DownloadViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final View downloadButton;

    public DownloadViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.txt_status_title);
        downloadButton = itemView.findViewById(R.id.btn_status_download);
    }
}
