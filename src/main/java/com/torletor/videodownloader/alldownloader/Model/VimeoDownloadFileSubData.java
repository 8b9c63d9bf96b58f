/*
 * Describes one downloadable stream: the constructor fixes its URL and resolution label, and the
 * file size string stays null until setFileSize is called.
 */
package com.torletor.videodownloader.alldownloader.Model;

public class VimeoDownloadFileSubData {
    private String fileSize;
    private String resolution;
    private String url;

    public VimeoDownloadFileSubData(String url, String resolution) {
        this.url = url;
        this.resolution = resolution;
    }

    public String getFileSize() {
        return this.fileSize;
    }

    public String getResolution() {
        return this.resolution;
    }

    public String getUrl() {
        return this.url;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
