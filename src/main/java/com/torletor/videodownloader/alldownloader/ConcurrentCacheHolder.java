/*
 * Holds a single process-wide, raw-typed ConcurrentHashMap in a static field for shared caching.
 */
package com.torletor.videodownloader.alldownloader;

import java.util.concurrent.ConcurrentHashMap;

public abstract class ConcurrentCacheHolder {
    public static final ConcurrentHashMap cache = new ConcurrentHashMap();
}
