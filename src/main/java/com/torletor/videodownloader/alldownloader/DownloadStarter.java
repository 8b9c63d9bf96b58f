/*
 * Writes an info log line under the tag "DownloadStarter" for each url given to start; no download
 * begins in this class.
 */
package com.torletor.videodownloader.alldownloader;

import android.content.Context;
import android.util.Log;

/**
 * Notes each status-video download as it starts.
 */
public class DownloadStarter {
    public static DownloadStarter instance;
    public final Context context;

    public DownloadStarter(Context context) {
        this.context = context;
    }

    public void start(String url) {
        Log.i("DownloadStarter", "Downloading " + url);
    }
}
