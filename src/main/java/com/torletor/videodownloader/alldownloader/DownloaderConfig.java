package com.torletor.videodownloader.alldownloader;

/**
 * Settings of the download engine, written by Downloader_service before LibraryInitializer.init():
 * timeouts in ms, the User-Agent sent, and the pool whose capacity is the number of downloads run
 * at once.
 */
public class DownloaderConfig {
    public static final DownloaderConfig instance = new DownloaderConfig();
    public int connectTimeout;
    public int readTimeout;
    public String userAgent;
    public NetworkConfig networkConfig;
    public ReusablePool pool;
}
