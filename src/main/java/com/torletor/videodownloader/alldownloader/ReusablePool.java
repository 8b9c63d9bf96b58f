package com.torletor.videodownloader.alldownloader;

/**
 * A shared pool setting: how many objects (player buffers, download workers) may be kept for
 * reuse.
 */
public final class ReusablePool {
    public final int capacity;

    public ReusablePool(int capacity) {
        this.capacity = capacity;
    }
}
