package com.torletor.videodownloader.alldownloader;

import java.io.File;
import java.util.Comparator;

/**
 * Orders the vault's videos newest first by last-modified time. Mode 0 (the list on opening)
 * compares the times only; mode 1 (the list rebuilt after a change) also orders files of the same
 * time by name, so a refreshed list keeps a fixed order.
 */
public final class FileSortComparator implements Comparator<File> {
    public final int mode;

    public FileSortComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(File a, File b) {
        int byTime = Long.compare(b.lastModified(), a.lastModified());
        return mode == 1 && byTime == 0 ? a.getName().compareTo(b.getName()) : byTime;
    }
}
