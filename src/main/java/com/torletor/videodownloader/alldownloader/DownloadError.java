package com.torletor.videodownloader.alldownloader;

/**
 * Why a download failed: the server's answer (e.g. "HTTP 500") or the connection or file error.
 */
public class DownloadError {
    public final String message;

    public DownloadError(Exception cause) {
        this.message = cause.toString();
    }

    @Override
    public String toString() {
        return message;
    }
}
