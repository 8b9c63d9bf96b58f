package com.torletor.videodownloader.alldownloader.Activity;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

import com.torletor.videodownloader.alldownloader.MyApplication;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the app's screens: shows each screen in the language the user chose.
 */
public class BaseActivity extends AppCompatActivity {
    // Numbers the keys of launchers registered at run time, so repeated registrations differ.
    public final AtomicInteger mNextLocalRequestCode = new AtomicInteger();

    @Override
    protected void attachBaseContext(Context base) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(new Locale(MyApplication.getPrefManager().getDefaultLanguage()));
        super.attachBaseContext(base.createConfigurationContext(configuration));
    }
}
