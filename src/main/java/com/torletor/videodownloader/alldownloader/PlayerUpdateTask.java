package com.torletor.videodownloader.alldownloader;

import com.torletor.videodownloader.alldownloader.Activity.ExoPlayerActivity;

/**
 * The player screen's timed tasks: tag 0 hides the controls, tag 1 refreshes the position views.
 */
public final class PlayerUpdateTask implements Runnable {
    public final ExoPlayerActivity owner;
    public final int tag;

    public PlayerUpdateTask(ExoPlayerActivity owner, int tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void run() {
        if (tag == 0) {
            owner.hideControls();
        } else {
            owner.updateProgress();
        }
    }
}
