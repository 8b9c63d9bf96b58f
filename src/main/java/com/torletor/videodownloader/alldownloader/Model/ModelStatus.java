package com.torletor.videodownloader.alldownloader.Model;

import android.net.Uri;

import java.io.File;

/**
 * One WhatsApp status. path is the file name; full_path is where to read it: a content URI string
 * on API 30 and above, a file path below. Stored as JSON for the status video player.
 */
public class ModelStatus {
    public String path;
    public String full_path;
    public long size;

    public ModelStatus(String path, String full_path, long size) {
        this.path = path;
        this.full_path = full_path;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getFull_path() {
        return full_path;
    }

    /**
     * full_path as a Uri the content resolver can open (a file path becomes a file Uri).
     */
    public Uri toUri() {
        return full_path.startsWith("/") ? Uri.fromFile(new File(full_path)) : Uri.parse(full_path);
    }
}
