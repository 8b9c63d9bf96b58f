package com.torletor.videodownloader.alldownloader.Model;

/**
 * One stream of a video found by DmService: its title, size text, thumbnail, quality and URL.
 */
public class VideoModel {
    public String title;
    public String url;
    private String size;
    private String thumbnail;
    private String quality;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getQuality() {
        return quality;
    }
}
