package com.torletor.videodownloader.alldownloader;

import android.content.Context;

/**
 * What a DownloadExecutor is made of: the downloader that does the HTTP requests and how many
 * downloads run at once.
 */
public class ClientBuilder {
    public Context context;
    public OkHttpDownloader downloader;
    public int threadCount;
}
