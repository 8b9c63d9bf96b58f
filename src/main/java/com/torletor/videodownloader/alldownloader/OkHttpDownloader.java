package com.torletor.videodownloader.alldownloader;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Makes the download engine's HTTP requests with the given OkHttpClient.
 */
public class OkHttpDownloader {
    public final OkHttpClient client;

    public OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    /**
     * A GET of url from byte offset on (a Range request when offset > 0) with the engine's
     * User-Agent.
     */
    public Call newCall(String url, long offset) {
        Request.Builder request = new Request.Builder().url(url);
        if (DownloaderConfig.instance.userAgent != null) {
            request.header("User-Agent", DownloaderConfig.instance.userAgent);
        }
        if (offset > 0) {
            request.header("Range", "bytes=" + offset + "-");
        }
        return client.newCall(request.build());
    }
}
