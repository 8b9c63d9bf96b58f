// Stand-in for ExoPlayer 2 (2.11 API), which the registry does not serve. It decodes nothing:
// a plain player state machine. prepare opens the media through the platform (duration and size
// from MediaMetadataRetriever), goes to BUFFERING, then READY on the main looper; the position
// runs on SystemClock.uptimeMillis() while playing and reaching the duration ends playback.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Position is kept as positionMs plus the time since playingSinceMs while playing, and every state
 * change goes through setState, which folds the elapsed time into positionMs and re-posts endTask,
 * so prepare, seekTo, stop and the end of playback all share that one clock.
 */
public class SimpleExoPlayer implements Player {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private final Runnable endTask = () -> setState(this.playWhenReady, STATE_ENDED);
    private Runnable readyTask;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private Timeline timeline = Timeline.EMPTY;
    private long durationMs = C.TIME_UNSET;
    private long positionMs;
    private long playingSinceMs;
    private float volume = 1f;
    private SurfaceView surfaceView;

    public SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    /**
     * The view is only stored and nothing is drawn into it, unlike ExoPlayer, which renders video
     * onto the view's surface.
     */
    public void setVideoSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    /**
     * The volume is only stored and no audio is played, unlike ExoPlayer, where it scales the
     * audio output.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    /** Starts at the beginning: BUFFERING now, READY (or an error) once the media is read. */
    public void prepare(MediaSource mediaSource) {
        // A source other than ProgressiveMediaSource throws ClassCastException here, while
        // ExoPlayer accepts any MediaSource.
        Uri uri = ((ProgressiveMediaSource) mediaSource).uri;
        if (readyTask != null) {
            handler.removeCallbacks(readyTask);
        }
        positionMs = 0;
        playingSinceMs = SystemClock.uptimeMillis();
        setState(playWhenReady, STATE_BUFFERING);
        readyTask = () -> open(uri);
        handler.post(readyTask);
    }

    private void open(Uri uri) {
        if (uri.getScheme() == null) {
            uri = Uri.fromFile(new File(uri.getPath()));
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
        } catch (IOException | RuntimeException e) {
            fail(ExoPlaybackException.createForSource(e instanceof IOException ? (IOException) e : new IOException(e)));
            return;
        }
        int width = 0;
        int height = 0;
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            durationMs = duration == null ? C.TIME_UNSET : Long.parseLong(duration);
            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            width = w == null ? 0 : Integer.parseInt(w);
            height = h == null ? 0 : Integer.parseInt(h);
        } catch (IOException | RuntimeException e) {
            // The platform cannot read the media: reported like a decoder that fails to start.
            String mimeType = URLConnection.guessContentTypeFromName(uri.getLastPathSegment());
            fail(ExoPlaybackException.createForRenderer(
                    new MediaCodecRenderer.DecoderInitializationException(mimeType, e, false)));
            return;
        }
        Timeline.Window window = new Timeline.Window();
        window.durationUs = durationMs == C.TIME_UNSET ? C.TIME_UNSET : durationMs * 1000;
        window.isSeekable = true;
        timeline = new Timeline(window);
        for (Player.EventListener listener : listeners) {
            listener.onTimelineChanged(timeline, TIMELINE_CHANGE_REASON_PREPARED);
        }
        if (width > 0 && height > 0) {
            for (VideoListener listener : videoListeners) {
                listener.onVideoSizeChanged(width, height, 0, 1f);
            }
        }
        setState(playWhenReady, STATE_READY);
        for (VideoListener listener : videoListeners) {
            // Called as soon as the player is READY although no frame is decoded or drawn, unlike
            // ExoPlayer, which calls it once a first frame reaches the surface.
            listener.onRenderedFirstFrame();
        }
    }

    private void fail(ExoPlaybackException error) {
        for (Player.EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        setState(playWhenReady, STATE_IDLE);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        setState(playWhenReady, state);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_READY && playWhenReady;
    }

    public void seekTo(int windowIndex, long positionMs) {
        this.positionMs = Math.max(0, durationMs == C.TIME_UNSET ? positionMs : Math.min(positionMs, durationMs));
        playingSinceMs = SystemClock.uptimeMillis();
        for (Player.EventListener listener : listeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        setState(playWhenReady, state == STATE_ENDED ? STATE_READY : state);
        for (Player.EventListener listener : listeners) {
            listener.onSeekProcessed();
        }
    }

    public void stop() {
        if (readyTask != null) {
            handler.removeCallbacks(readyTask);
        }
        setState(playWhenReady, STATE_IDLE);
    }

    public void release() {
        stop();
        listeners.clear();
        videoListeners.clear();
    }

    public long getCurrentPosition() {
        long position = positionMs + (isPlaying() ? SystemClock.uptimeMillis() - playingSinceMs : 0);
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    public long getContentPosition() {
        return getCurrentPosition();
    }

    /** A local file is buffered whole once it is read. */
    public long getBufferedPosition() {
        return state == STATE_READY || state == STATE_ENDED ? Math.max(durationMs, 0) : getCurrentPosition();
    }

    public long getDuration() {
        return durationMs;
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    /** Keeps the position, switches state, (re)arms the end of playback and tells the listeners. */
    private void setState(boolean newPlayWhenReady, int newState) {
        boolean wasPlaying = isPlaying();
        boolean changed = newPlayWhenReady != playWhenReady || newState != state;
        positionMs = newState == STATE_ENDED ? durationMs : getCurrentPosition();
        playingSinceMs = SystemClock.uptimeMillis();
        playWhenReady = newPlayWhenReady;
        state = newState;
        handler.removeCallbacks(endTask);
        if (isPlaying() && durationMs != C.TIME_UNSET) {
            handler.postDelayed(endTask, durationMs - positionMs);
        }
        if (changed) {
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
        if (wasPlaying != isPlaying()) {
            for (Player.EventListener listener : listeners) {
                listener.onIsPlayingChanged(isPlaying());
            }
        }
    }

    public interface VideoListener {
        default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        }

        default void onRenderedFirstFrame() {
        }

        default void onSurfaceSizeChanged(int width, int height) {
        }
    }
}
