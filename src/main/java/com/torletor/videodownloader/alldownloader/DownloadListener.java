package com.torletor.videodownloader.alldownloader;

import android.widget.Toast;

/**
 * Ends a status-video download on its list screen: closes the progress dialog, says how it went
 * and refreshes the list.
 */
public class DownloadListener implements DownloadCompleteListener {
    public final VideoDownloader adapter;
    public final String destinationFilePath;

    public DownloadListener(VideoDownloader adapter, String destinationFilePath) {
        this.adapter = adapter;
        this.destinationFilePath = destinationFilePath;
    }

    @Override
    public void onDownloadComplete() {
        end(R.string.download_complete);
    }

    @Override
    public void onError(DownloadError error) {
        end(R.string.download_failed);
    }

    private void end(int message) {
        if (adapter.dialog != null && adapter.dialog.isShowing()) {
            adapter.dialog.dismiss();
        }
        Toast.makeText(adapter.context, message, Toast.LENGTH_SHORT).show();
        adapter.notifyDataSetChanged();
    }
}
