package com.torletor.videodownloader.alldownloader;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences: the start-up flags, the chosen language and the private vault's PIN
 * ("myPIN") and recovery email ("FName"). An unset string reads as "".
 */
public class PrefHelper {
    public final SharedPreferences prefs;

    public PrefHelper(Context context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * True once a language has been chosen, which ends the first-install flow.
     */
    public boolean isFirstInstallApp() {
        return prefs.getBoolean("firstInstall", false);
    }

    public boolean isSecondTime() {
        return prefs.getBoolean("secondTime", false);
    }

    public void setSecondTimeApp(boolean secondTime) {
        prefs.edit().putBoolean("secondTime", secondTime).apply();
    }

    public String getDefaultLanguage() {
        return prefs.getString("language", "en");
    }

    public void setAppLanguage(String language) {
        prefs.edit().putString("language", language).putBoolean("firstInstall", true).apply();
    }

    public boolean introScreenCalled() {
        return prefs.getBoolean("introScreen", false);
    }

    public void setIntroScreenCalled(boolean called) {
        prefs.edit().putBoolean("introScreen", called).apply();
    }
}
