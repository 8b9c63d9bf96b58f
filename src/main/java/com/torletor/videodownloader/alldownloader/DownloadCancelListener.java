package com.torletor.videodownloader.alldownloader;

/**
 * Told on the main thread, once, that a download was cancelled and its partial file deleted.
 */
public interface DownloadCancelListener {
    void onCancel();
}
