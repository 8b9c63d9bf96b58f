/*
 * Builds a fixed-size thread pool from a ClientBuilder and feeds it DownloadTasks. add also gives
 * each task this executor, which the task uses for its HTTP call and to queue itself again on
 * resume or retry.
 */
package com.torletor.videodownloader.alldownloader;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Runs DownloadTasks on threadCount background threads; tasks beyond that wait in order. Idle
 * threads end after 30 s.
 */
public class DownloadExecutor {
    public final OkHttpDownloader downloader;
    private final ThreadPoolExecutor pool;

    public DownloadExecutor(ClientBuilder builder) {
        downloader = builder.downloader != null ? builder.downloader : new OkHttpDownloader(new OkHttpClient());
        // A threadCount of 0 or less still gives one thread, e.g. 0 becomes 1.
        int threads = Math.max(1, builder.threadCount);
        pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), runnable -> {
            Thread thread = new Thread(runnable, "download");
            // Daemon threads do not by themselves keep the process's JVM running.
            thread.setDaemon(true);
            return thread;
        });
        pool.allowCoreThreadTimeOut(true);
    }

    public void add(DownloadTask task) {
        // Set before execute so the task's run never finds a null executor.
        task.executor = this;
        pool.execute(task);
    }
}
