/*
 * Static pass-through to EdgeEffect.onPull with a pull amount and a touch displacement.
 */
package com.torletor.videodownloader.alldownloader;

import android.widget.EdgeEffect;

public abstract class EdgeEffectHelper {
    public static void pull(EdgeEffect edgeEffect, float value, float displacement) {
        edgeEffect.onPull(value, displacement);
    }
}
