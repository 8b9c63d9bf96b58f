/*
 * Drives playback for the status player's RecyclerView through fields shared with the activity:
 * currentIndex, player, the current play and pause buttons, and the cache data source factory.
 * While currentIndex is still -1, an onScrolled call starts the first page. After that, only a
 * scroll that comes to rest can switch pages. One player is created lazily and reused, and its
 * video surface moves from page to page.
 */
package com.torletor.videodownloader.alldownloader;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.torletor.videodownloader.alldownloader.Activity.WPVideoPlayActivity;
import com.torletor.videodownloader.alldownloader.Model.ModelStatus;

/**
 * Status video player: plays the page that shows, once when the first page is laid out and again
 * whenever a scroll comes to rest on another page.
 */
public final class VideoScrollListener extends RecyclerView.OnScrollListener {
    public final WPVideoPlayActivity activity;
    public final int tag;

    public VideoScrollListener(WPVideoPlayActivity activity, int tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // RecyclerView also calls onScrolled with zero deltas when layout changes the visible
        // range, which is what starts the first video.
        if (activity.currentIndex == -1) {
            playVisiblePage();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            playVisiblePage();
        }
    }

    /**
     * Makes the whole visible page the current one and plays its video in its surface; the page
     * left behind shows its play button again.
     */
    public void playVisiblePage() {
        int position = activity.mLayoutManager.findFirstCompletelyVisibleItemPosition();
        // No fully visible page, as in mid-swipe, or settling back on the current page leaves
        // playback untouched, so the video does not restart.
        if (position == RecyclerView.NO_POSITION || position == activity.currentIndex) {
            return;
        }
        VideoPageAdapter.PageHolder page = (VideoPageAdapter.PageHolder) activity.rv_play.findViewHolderForAdapterPosition(position);
        // The holder may not be laid out yet. Returning before currentIndex changes lets a later
        // call try again.
        if (page == null) {
            return;
        }
        activity.currentIndex = position;
        if (activity.player == null) {
            activity.player = ExoPlayerFactory.newSimpleInstance(activity, new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter())));
            activity.player.addListener(activity);
            // The factory is created with the player, so it exists before any media source is
            // built, and it reads through the app-wide player cache.
            activity.cacheDataSourceFactory = new CacheDataSourceFactory(MyApplication.playerCache, new DefaultDataSourceFactory(activity, AppConfig.userAgentName), 2);
        }
        // The buttons are null only before the first page plays. Otherwise, the page being left
        // gets its play button back.
        if (activity.playButton != null) {
            activity.playButton.setVisibility(View.VISIBLE);
            activity.pauseButton.setVisibility(View.GONE);
        }
        activity.playButton = page.playButton;
        activity.pauseButton = page.pauseButton;
        activity.playButton.setVisibility(View.GONE);
        activity.pauseButton.setVisibility(View.VISIBLE);
        ModelStatus status = activity.videoList.get(position);
        // The surface is moved to this page before prepare, so the new source renders into this
        // page's view.
        activity.player.setVideoSurfaceView(page.surfaceView);
        activity.player.prepare(new ProgressiveMediaSource.Factory(activity.cacheDataSourceFactory).createMediaSource(status.toUri()));
        activity.player.setPlayWhenReady(true);
    }
}
