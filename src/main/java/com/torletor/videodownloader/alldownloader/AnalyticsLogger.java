package com.torletor.videodownloader.alldownloader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Small helpers the screens share: analytics events, delayed actions, toasts.
 */
public final class AnalyticsLogger {

    /**
     * Logs the event name with the value under the "value" parameter.
     */
    public static void logEvent(FirebaseAnalytics analytics, String name, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        analytics.logEvent(name, bundle);
    }

    /**
     * Logs the event and returns a main-thread handler for a follow-up action.
     */
    public static Handler buildEvent(FirebaseAnalytics analytics, String name, String value) {
        logEvent(analytics, name, value);
        return new Handler(Looper.getMainLooper());
    }

    public static void postDelayed(int tag, Handler handler, long delayMillis) {
        handler.postDelayed(new DelayedAction(tag), delayMillis);
    }

    public static void showToast(Context context, int resId, Context resContext, int duration) {
        Toast.makeText(context, resContext.getString(resId), duration).show();
    }
}
