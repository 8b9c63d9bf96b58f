/*
 * Static wrappers that reach TextView's relative start/end compound drawables and its text locale
 * through one class.
 */
package com.torletor.videodownloader.alldownloader;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import java.util.Locale;

public abstract class TextViewHelper {
    public static Drawable[] getRelativeDrawables(TextView textView) {
        return textView.getCompoundDrawablesRelative();
    }

    /**
     * Each drawable is sized by its intrinsic bounds; null leaves that side without a drawable.
     */
    public static void setRelativeDrawablesWithBounds(TextView textView, Drawable start, Drawable top, Drawable end, Drawable bottom) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
    }

    public static void setTextLocale(TextView textView, Locale locale) {
        textView.setTextLocale(locale);
    }
}
