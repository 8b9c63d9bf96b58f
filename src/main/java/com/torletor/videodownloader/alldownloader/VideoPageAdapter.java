/*
 * Builds one full-page holder per status video and wires all five buttons of each page to one
 * shared listener, which tells them apart by view id. Binding only sets the play/pause visibility
 * from the activity's current index and player state. VideoScrollListener does the playback and
 * attaches the surface. Listeners are attached when a holder is created, not on each bind.
 */
package com.torletor.videodownloader.alldownloader;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.torletor.videodownloader.alldownloader.Activity.WPVideoPlayActivity;
import com.torletor.videodownloader.alldownloader.Model.ModelStatus;

import java.util.ArrayList;

/**
 * The status video player's full-screen pages, one per video: the picture, play/pause and the
 * save, share and WhatsApp buttons, all handled by one VideoItemClickListener. The list may be
 * null (no pages).
 */
public class VideoPageAdapter extends RecyclerView.Adapter<VideoPageAdapter.PageHolder> {
    public final WPVideoPlayActivity activity;
    public final ArrayList<ModelStatus> items;
    public final VideoItemClickListener listener;

    public VideoPageAdapter(WPVideoPlayActivity activity, ArrayList<ModelStatus> items, VideoItemClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_video_page, parent, false);
        PageHolder holder = new PageHolder(view);
        // These listeners stay with the holder across rebinds. The listener acts on the activity's
        // current index, not on this holder's position, so a recycled page needs no rewiring.
        holder.playButton.setOnClickListener(listener);
        holder.pauseButton.setOnClickListener(listener);
        view.findViewById(R.id.txt_save).setOnClickListener(listener);
        view.findViewById(R.id.txt_share).setOnClickListener(listener);
        view.findViewById(R.id.txt_wp).setOnClickListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        // Shows pause only on the current page while its player is set to play. For example, with
        // currentIndex 2 and playWhenReady true, page 2 shows pause and every other page shows
        // play. A null player, before the first page plays, counts as not playing.
        boolean playing = position == activity.currentIndex && activity.player != null && activity.player.getPlayWhenReady();
        holder.playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        holder.pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The list does not change while the screen shows, so the position is a stable id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public static final class PageHolder extends RecyclerView.ViewHolder {
        public final SurfaceView surfaceView;
        public final ImageButton playButton;
        public final ImageButton pauseButton;

        public PageHolder(View view) {
            super(view);
            surfaceView = view.findViewById(R.id.video_surface);
            playButton = view.findViewById(R.id.img_play);
            pauseButton = view.findViewById(R.id.img_pause);
        }
    }
}
