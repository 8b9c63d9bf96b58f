package com.torletor.videodownloader.alldownloader;

/**
 * Told on the main thread how a download ended: the complete file is in place, or it failed after
 * its retries.
 */
public interface DownloadCompleteListener {
    void onDownloadComplete();

    void onError(DownloadError error);
}
