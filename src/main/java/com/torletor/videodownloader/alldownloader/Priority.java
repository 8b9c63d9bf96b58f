package com.torletor.videodownloader.alldownloader;

/**
 * Priority of a download request. Requests run in the order they are added.
 */
public enum Priority {
    HIGH
}
