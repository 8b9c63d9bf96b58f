package com.torletor.videodownloader.alldownloader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds a download by its id: its task (to pause, resume or cancel it) and its status.
 */
public final class DownloadStatusProvider {
    public enum Status { QUEUED, RUNNING, PAUSED, COMPLETED, FAILED, CANCELLED, UNKNOWN }

    static final Map<Integer, DownloadTask> tasks = new ConcurrentHashMap<>();

    /**
     * The status of the latest task with this id, UNKNOWN for an id never seen.
     */
    public static Status getStatus(int id) {
        DownloadTask task = tasks.get(id);
        return task == null ? Status.UNKNOWN : task.status;
    }

    public static DownloadTask getTask(int id) {
        return tasks.get(id);
    }
}
