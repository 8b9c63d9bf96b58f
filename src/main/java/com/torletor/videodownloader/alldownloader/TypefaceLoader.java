/*
 * Loads typefaces from a font request, checking an LRU cache by key first and caching only
 * successful results. A miss fetches the font family, reduces the fetch status and each font's
 * result code to one outcome code, and builds a typeface only when that code is 0. The static
 * executor, lock and fetchLock are set up once for the whole class.
 */
package com.torletor.videodownloader.alldownloader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TypefaceLoader {
    public static final LockObject fetchLock;
    public static final Object lock;
    public static final ThreadPoolExecutor executor;
    /**
     * Holds up to 16 typefaces, keyed by the caller's cache key.
     */
    public static final LruTypefaceCache typefaceCache = new LruTypefaceCache(16);
    static {
        ThreadFactoryImpl threadFactory = new ThreadFactoryImpl();
        // At most one worker thread runs queued work from an unbounded deque. Because core threads
        // may time out, that thread exits after 10 seconds idle.
        executor = new ThreadPoolExecutor(0, 1, 10000L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), threadFactory);
        executor.allowCoreThreadTimeOut(true);
        lock = new Object();
        fetchLock = new LockObject();
    }

    /**
     * Outcome codes: a fetch status of 1 gives -2, and any other nonzero status gives -3. No fonts
     * listed gives 1. The first font with a negative code gives -3, and a positive code is passed
     * through as is. A failed typeface build gives -3, and NameNotFoundException gives -1.
     */
    public static TypefaceOutcome loadTypeface(String cacheKey, Context context, FontQuery fontRequest, int style) {
        LruTypefaceCache cache;
        Typeface cachedTypeface = (Typeface) (cache = typefaceCache).get(cacheKey);
        if (cachedTypeface != null) {
            return new TypefaceOutcome(cachedTypeface);
        }
        try {
            FontFetchResult fontFamilyResult = RemoteConfigLoader.fetchFonts(context, fontRequest);
            // 1 when no fonts are listed; 0 only when every listed font reports success
            int result = 1;
            int resultCode = fontFamilyResult.statusCode;
            if (resultCode != 0) {
                if (resultCode == 1) {
                    result = -2;
                } else {
                    result = -3;
                }
            } else {
                FontFile[] fonts = (FontFile[]) fontFamilyResult.fonts;
                if (fonts != null && fonts.length != 0) {
                    int length = fonts.length;

                    int i = 0;
                    // Stops at the first font with a nonzero code. Example codes {0, 2, -1} give
                    // 2, because the -1 is never reached.
                    while (true) {
                        if (i >= length) {
                            result = 0;
                            break;
                        }
                        int j = fonts[i].resultCode;
                        if (j != 0) {
                            if (j < 0) {
                                result = -3;
                                break;
                            }
                            result = j;
                            break;
                        }
                        i++;
                    }
                }
            }
            if (result != 0) {
                return new TypefaceOutcome(result);
            } else {
                Typeface typeface = TypefaceBuilder.impl.createFromFonts(context, (FontFile[]) fontFamilyResult.fonts, style);
                if(typeface!=null){
                    // Only built typefaces are cached; error outcomes are recomputed on every
                    // call.
                    cache.put(cacheKey, typeface);
                    return new TypefaceOutcome(typeface);
                }else{
                    return new TypefaceOutcome(-3);
                }
            }
        } catch (PackageManager.NameNotFoundException e2) {
            return new TypefaceOutcome(-1);
        }
    }

}
