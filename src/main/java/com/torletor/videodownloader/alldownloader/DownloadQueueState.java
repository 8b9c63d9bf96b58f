package com.torletor.videodownloader.alldownloader;

/**
 * Which entry of Downloader_service's lists handler_donwload restarts on message 1.
 */
public final class DownloadQueueState {
    public static int currentFileIndex;
}
