package com.torletor.videodownloader.alldownloader;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

/**
 * The cookies held in memory, one per name, domain and path: a newer cookie replaces the older one.
 */
public class CookieCache implements Iterable<Cookie> {
    private final Map<String, Cookie> cookies;

    public CookieCache(int initialCapacity) {
        cookies = new LinkedHashMap<>(initialCapacity);
    }

    /**
     * "scheme://domain|path|name", e.g. "https://example.com|/|sid".
     */
    public static String key(Cookie cookie) {
        return (cookie.secure() ? "https://" : "http://") + cookie.domain() + "|" + cookie.path() + "|" + cookie.name();
    }

    public synchronized void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            cookies.put(key(cookie), cookie);
        }
    }

    @Override
    public Iterator<Cookie> iterator() {
        return cookies.values().iterator();
    }
}
