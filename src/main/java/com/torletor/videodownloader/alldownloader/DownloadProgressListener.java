package com.torletor.videodownloader.alldownloader;

/**
 * Told on the main thread how far a download has got. Only called while the size is known.
 */
public interface DownloadProgressListener {
    void onProgress(DownloadProgress progress);
}
