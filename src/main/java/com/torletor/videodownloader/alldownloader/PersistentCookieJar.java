package com.torletor.videodownloader.alldownloader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * An OkHttp cookie jar that keeps the cookies servers set, in memory and, for persistent cookies,
 * in the store, so they outlive the app. Expired cookies are dropped when next looked at.
 */
public class PersistentCookieJar implements CookieJar {
    private final CookieCache cache;
    private final CookiePrefsStore store;

    public PersistentCookieJar(CookieCache cache, CookiePrefsStore store) {
        this.cache = cache;
        this.store = store;
        cache.addAll(store.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.addAll(cookies);
        List<Cookie> persistent = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                persistent.add(cookie);
            }
        }
        store.saveAll(persistent);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expired = new ArrayList<>();
        List<Cookie> matching = new ArrayList<>();
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                expired.add(cookie);
                it.remove();
            } else if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        store.removeAll(expired);
        return matching;
    }
}
