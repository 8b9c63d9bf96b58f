/*
 * Plain holder for a category's id and name; both stay null until setid and setcat_category run.
 */
package com.torletor.videodownloader.alldownloader.Model;

public class OnlineVideoCategory {
    String cat_category;
    String cat_id;

    public String getCat_id() {
        return this.cat_id;
    }

    public String getcat_category() {
        return this.cat_category;
    }

    public void setcat_category(String cat_category) {
        this.cat_category = cat_category;
    }

    public void setid(String cat_id) {
        this.cat_id = cat_id;
    }
}
