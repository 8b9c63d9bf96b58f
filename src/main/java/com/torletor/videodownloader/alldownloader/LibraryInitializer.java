package com.torletor.videodownloader.alldownloader;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Prepares, once, the shared executor that Downloader_service's downloads run on, from
 * DownloaderConfig: its timeouts and as many threads as the pool's capacity.
 */
public final class LibraryInitializer {
    public static DownloadExecutor executor;

    public static synchronized void init() {
        if (executor != null) {
            return;
        }
        DownloaderConfig config = DownloaderConfig.instance;
        ClientBuilder builder = new ClientBuilder();
        builder.downloader = new OkHttpDownloader(new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(config.readTimeout, TimeUnit.MILLISECONDS)
                .build());
        builder.threadCount = config.pool != null ? config.pool.capacity : 1;
        executor = new DownloadExecutor(builder);
    }
}
