package com.torletor.videodownloader.alldownloader;

import android.os.Build;
import android.view.View;

import com.torletor.videodownloader.alldownloader.Activity.WPVideoPlayActivity;
import com.torletor.videodownloader.alldownloader.Model.ModelStatus;

/**
 * The buttons on a status video page: play and pause the current video, or save it into the
 * download folder (through MediaStore on API 30 and above, as a file copy below), then share it
 * as shareMode says: save 0, share 1, WhatsApp 2.
 */
public final class VideoItemClickListener implements View.OnClickListener {
    public final WPVideoPlayActivity activity;
    public final int tag;

    public VideoItemClickListener(WPVideoPlayActivity activity, int tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onClick(View view) {
        if (activity.currentIndex < 0) {
            return;
        }
        int id = view.getId();
        if (id == R.id.img_play || id == R.id.img_pause) {
            boolean play = id == R.id.img_play;
            activity.player.setPlayWhenReady(play);
            activity.playButton.setVisibility(play ? View.GONE : View.VISIBLE);
            activity.pauseButton.setVisibility(play ? View.VISIBLE : View.GONE);
            return;
        }
        activity.shareMode = id == R.id.txt_share ? 1 : id == R.id.txt_wp ? 2 : 0;
        ModelStatus status = activity.videoList.get(activity.currentIndex);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.saveVideoToDownloads(activity, status.toUri(), status.getPath());
        } else {
            activity.copyFileOrDirectory(status.getFull_path(), AppConfig.downloadDir.getAbsolutePath());
        }
    }
}
