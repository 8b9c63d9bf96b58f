package com.torletor.videodownloader.alldownloader;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import com.torletor.videodownloader.alldownloader.Activity.BaseActivity;
import com.torletor.videodownloader.alldownloader.Activity.Help_Activity;
import com.torletor.videodownloader.alldownloader.Activity.LanguageActivity;
import com.torletor.videodownloader.alldownloader.Activity.MainActivity;

import java.util.Locale;

/**
 * Tag 0: the player's back button. Tag 2: the language screen's Done, which saves and applies the
 * picked language (the saved one when none was picked) and then, like back on that screen, returns
 * to settings or goes on to MainActivity, or to the intro the first time.
 */
public class BackButtonListener implements View.OnClickListener {
    public final BaseActivity activity;
    public final int tag;

    public BackButtonListener(BaseActivity activity, int tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onClick(View view) {
        if (tag == 0) {
            activity.onBackPressed();
            return;
        }
        LanguageActivity languageActivity = (LanguageActivity) activity;
        String language = languageActivity.selectedLanguage != null
                ? languageActivity.selectedLanguage : MyApplication.getPrefManager().getDefaultLanguage();
        MyApplication.getPrefManager().setAppLanguage(language);
        // New screens take the language from BaseActivity; the app-wide resources take it here.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = activity.getApplicationContext().getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        if (!languageActivity.fromSettings) {
            if (MyApplication.getPrefManager().introScreenCalled()) {
                activity.startActivity(new Intent(activity, MainActivity.class).putExtra("linkkk", AppConfig.sharedLink));
            } else {
                activity.startActivity(new Intent(activity, Help_Activity.class));
            }
        }
        activity.finish();
    }
}
