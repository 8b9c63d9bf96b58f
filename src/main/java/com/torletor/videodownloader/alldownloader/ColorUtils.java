/*
 * Turns a color resource id into its color int through ContextCompat, using the given context.
 */
package com.torletor.videodownloader.alldownloader;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class ColorUtils {
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
