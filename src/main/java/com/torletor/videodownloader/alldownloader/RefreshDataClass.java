package com.torletor.videodownloader.alldownloader;

/**
 * An event on the app's bus: which list must refresh ("forWhich") and, where it matters, the row
 * or the kind of refresh ("position").
 */
public class RefreshDataClass {
    public String forWhich;
    public int position;

    public String getForWhich() {
        return forWhich;
    }

    public void setForWhich(String forWhich) {
        this.forWhich = forWhich;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
