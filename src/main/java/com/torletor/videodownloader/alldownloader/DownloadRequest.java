package com.torletor.videodownloader.alldownloader;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * What to download and where. Downloader_service gives url, folder and file name; the status-video
 * list sets the url and destinationFilePath, a callback, and retries: after a failure the download
 * is tried again retryTime retryInterval units later, at most retryLimit times.
 */
public class DownloadRequest {
    public String url;
    public String dirPath;
    public String fileName;
    public String destinationFilePath;
    public int retryLimit;
    public int retryTime;
    public TimeUnit retryInterval = TimeUnit.SECONDS;
    // Progress is reported at most once per one unit of this interval; null: after every chunk.
    public TimeUnit progressInterval;
    public Priority priority;
    public DownloadCompleteListener callback;

    public DownloadRequest() {
    }

    public DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        if (dirPath != null && fileName != null) {
            destinationFilePath = new File(dirPath, fileName).getPath();
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRetryInterval(TimeUnit unit) {
        this.retryInterval = unit;
    }

    public void setProgressInterval(TimeUnit unit) {
        this.progressInterval = unit;
    }
}
