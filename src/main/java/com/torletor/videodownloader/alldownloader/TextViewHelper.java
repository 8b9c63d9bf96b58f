package com.torletor.videodownloader.alldownloader;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import java.util.Locale;

/**
 * Static wrappers over the TextView calls that use start and end instead of left and right, so
 * drawables follow the layout direction.
 */
public abstract class TextViewHelper {
    public static Drawable[] getRelativeDrawables(TextView textView) {
        return textView.getCompoundDrawablesRelative();
    }

    /**
     * Drawables go in start, top, end, bottom order, each sized to its intrinsic bounds; null
     * leaves that side empty.
     */
    public static void setRelativeDrawablesWithBounds(TextView textView, Drawable drawable, Drawable drawable2, Drawable drawable3, Drawable drawable4) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, drawable2, drawable3, drawable4);
    }

    public static void setTextLocale(TextView textView, Locale locale) {
        textView.setTextLocale(locale);
    }
}
