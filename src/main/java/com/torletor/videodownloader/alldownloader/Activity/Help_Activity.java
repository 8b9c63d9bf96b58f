package com.torletor.videodownloader.alldownloader.Activity;

import android.content.Intent;
import android.os.Bundle;

import com.torletor.videodownloader.alldownloader.AppConfig;
import com.torletor.videodownloader.alldownloader.MyApplication;
import com.torletor.videodownloader.alldownloader.R;

/**
 * The intro shown once after the first language choice. Its button records that the intro was
 * seen and opens MainActivity with any shared link.
 */
public class Help_Activity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        findViewById(R.id.btn_get_started).setOnClickListener(view -> {
            MyApplication.getPrefManager().setIntroScreenCalled(true);
            startActivity(new Intent(this, MainActivity.class).putExtra("linkkk", AppConfig.sharedLink));
            finish();
        });
    }
}
