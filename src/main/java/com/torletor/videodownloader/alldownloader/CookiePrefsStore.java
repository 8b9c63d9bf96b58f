/*
 * Writes cookies to a private preferences file and reads them back. saveAll and removeAll each
 * gather their edits into one editor and commit them with a single apply. loadAll rebuilds every
 * stored cookie by parsing its saved text against a URL made from the key's scheme and domain.
 */
package com.torletor.videodownloader.alldownloader;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps persistent cookies in SharedPreferences "CookiePersistence", each under CookieCache.key as
 * its Set-Cookie text.
 */
public class CookiePrefsStore {
    private final SharedPreferences prefs;

    public CookiePrefsStore(Context context) {
        prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // The key starts with the cookie's scheme and domain; its text holds the rest.
            HttpUrl url = HttpUrl.parse(entry.getKey().substring(0, entry.getKey().indexOf('|')));
            Cookie cookie = url == null ? null : Cookie.parse(url, (String) entry.getValue());
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            // Because the key holds name, domain and path, saving the same cookie again overwrites
            // its earlier entry and never adds a second one.
            editor.putString(CookieCache.key(cookie), cookie.toString());
        }
        // apply writes to disk asynchronously, so the in-memory preferences see the change at once
        // but the file may lag.
        editor.apply();
    }

    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            editor.remove(CookieCache.key(cookie));
        }
        editor.apply();
    }
}
