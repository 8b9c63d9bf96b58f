/*
 * Serializable record of one online video entry: the uid, category, download URL and mp3 file
 * strings, plus the Integer counts totalRecords and total_page. Every field is null until its
 * setter runs. The Integer getters therefore return null rather than zero before they are set, and
 * unboxing them into an int at that point throws a NullPointerException.
 */
package com.torletor.videodownloader.alldownloader.Model;

import java.io.Serializable;

public class OnlineVideoModel implements Serializable {
    String category;
    String downloadurl;
    String mp3file;
    Integer totalRecords;
    Integer total_page;
    String uid;

    public Integer getTotalRecords() {
        return this.totalRecords;
    }

    public Integer getTotal_page() {
        return this.total_page;
    }

    public String getcategory() {
        return this.category;
    }

    public String getdownloadurl() {
        return this.downloadurl;
    }

    public String getmp3file() {
        return this.mp3file;
    }

    public String getuid() {
        return this.uid;
    }

    public void setTotalRecords(Integer totalRecords) {
        this.totalRecords = totalRecords;
    }

    public void setTotal_page(Integer totalPage) {
        this.total_page = totalPage;
    }

    public void setcategory(String category) {
        this.category = category;
    }

    public void setdownloadUrl(String downloadUrl) {
        this.downloadurl = downloadUrl;
    }

    public void setmp3file(String mp3file) {
        this.mp3file = mp3file;
    }

    public void setuid(String uid) {
        this.uid = uid;
    }
}
