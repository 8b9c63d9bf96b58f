/*
 * Turns a color resource id into its color int through ResourcesCompat, passing no theme.
 */
package com.torletor.videodownloader.alldownloader;

import android.content.res.Resources;

import androidx.core.content.res.ResourcesCompat;

public final class ColorLoader {
    public static int getColor(Resources resources, int colorRes) {
        return ResourcesCompat.getColor(resources, colorRes, null);
    }
}
