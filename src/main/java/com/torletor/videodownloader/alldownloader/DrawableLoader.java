/*
 * Loads a drawable resource with the given theme through ResourcesCompat, which covers differences
 * between Android versions.
 */
package com.torletor.videodownloader.alldownloader;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

public final class DrawableLoader {
    public static Drawable getDrawable(Resources resources, int drawableRes, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(resources, drawableRes, theme);
    }
}
