package com.torletor.videodownloader.alldownloader;

/**
 * Marks the listener of a TimeBarView. The player screen registers itself but handles no scrub
 * events, so the interface asks for nothing.
 */
public interface TimeBarListener {
}
