package com.torletor.videodownloader.alldownloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.torletor.videodownloader.alldownloader.Activity.MainActivity;

/**
 * The rate dialog offered on the second launch. Its outcome is kept as "rate_pref" in
 * "mypref_rate_vdd": 2 once the user went to rate, 1 after "Later" (2 or more stops the dialog).
 */
public final class RateDialogHelper {
    public static Dialog rateDialog;

    public static void showRateDialog(MainActivity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("mypref_rate_vdd", Context.MODE_PRIVATE);
        rateDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    prefs.edit().putInt("rate_pref", 2).apply();
                    openStorePage(activity);
                })
                .setNegativeButton(R.string.rate_later, (dialog, which) ->
                        prefs.edit().putInt("rate_pref", prefs.getInt("rate_pref", 0) + 1).apply())
                .create();
        rateDialog.show();
    }

    /**
     * Opens the app's store page, in the browser when no store app is there.
     */
    public static void openStorePage(Activity activity) {
        String id = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
