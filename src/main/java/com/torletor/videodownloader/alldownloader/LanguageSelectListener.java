package com.torletor.videodownloader.alldownloader;

import com.torletor.videodownloader.alldownloader.Model.LangModel;

/**
 * Told when the user picks a language in the list.
 */
public interface LanguageSelectListener {
    void onLanguageSelected(LangModel langModel);
}
