package com.torletor.videodownloader.alldownloader.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.torletor.videodownloader.alldownloader.MyApplication;
import com.torletor.videodownloader.alldownloader.R;
import com.torletor.videodownloader.alldownloader.AppConfig;
import com.torletor.videodownloader.alldownloader.AnalyticsLogger;
import com.torletor.videodownloader.alldownloader.ColorUtils;

public class Openwith_activity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = getWindow().getDecorView();
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(ColorUtils.getColor(this, R.color.white));

        Intent intent = getIntent();
        Bundle extras = getIntent().getExtras();


        try {
            // Text shared through SEND wins first, but a VIEW data URI overrides it. getAction()
            // may be null on a direct launch, and any exception then skips the forward to
            // MainActivity and closes this screen.
            if (extras != null && getIntent().getAction().equals("android.intent.action.SEND")) {
                AppConfig.sharedLink = extras.get("android.intent.extra.TEXT").toString();
            }
            if (intent.getDataString() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
                AppConfig.sharedLink = getIntent().getDataString();
            }
            {
                Intent mainIntent = new Intent(this, MainActivity.class);
                // The flags add up, so MainActivity starts as the root of a cleared task.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // "linkkk" is the extra key MainActivity is started with here and in
                // LanguageActivity.
                mainIntent.putExtra("linkkk", AppConfig.sharedLink);
                startActivity(mainIntent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        AnalyticsLogger.logEvent(MyApplication.mFirebaseAnalytics, "open_with_act_onCreate","open_with_act_onCreate");

    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later getIntent() sees the newest share.
        setIntent(intent);
    }
}
