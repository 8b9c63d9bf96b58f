package com.torletor.videodownloader.alldownloader;

import android.view.View;

import com.torletor.videodownloader.alldownloader.Activity.LanguageActivity;

/**
 * A tap on a language row (tag 13; the row's tag holds its position): checks that row only and
 * tells the screen which language was picked.
 */
public class LanguageClickListener implements View.OnClickListener {
    public final LanguageActivity activity;
    public final int tag;

    public LanguageClickListener(LanguageActivity activity, int tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onClick(View row) {
        int position = (Integer) row.getTag();
        for (int i = 0; i < activity.languages.size(); i++) {
            activity.languages.get(i).setCheck(i == position);
        }
        activity.languageAdapter.notifyDataSetChanged();
        activity.onLanguageSelected(activity.languages.get(position));
    }
}
