package com.torletor.videodownloader.alldownloader;

/**
 * How far a download has got: bytes written so far and the full size in bytes.
 */
public class DownloadProgress {
    public final long downloaded;
    public final long total;

    public DownloadProgress(long downloaded, long total) {
        this.downloaded = downloaded;
        this.total = total;
    }
}
