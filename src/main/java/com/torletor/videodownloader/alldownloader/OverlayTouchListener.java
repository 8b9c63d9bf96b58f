package com.torletor.videodownloader.alldownloader;

import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.torletor.videodownloader.alldownloader.Activity.ExoPlayerActivity;

/**
 * Touches on the video: a tap shows or hides the controls. A vertical swipe on the right half
 * changes the music volume, on the left half the screen brightness (stored as the percentage
 * "playerBrightness" in "MyPref"); a swipe over the whole screen height covers the whole range,
 * and the indicator icon with the percentage shows while the finger moves.
 */
public final class OverlayTouchListener implements View.OnTouchListener {
    /** Movement in pixels below which a touch still counts as a tap. */
    public static final int TAP_SLOP = 20;

    public final ExoPlayerActivity owner;
    private float startX, startY;
    private int startVolume;
    private float startBrightness;
    private boolean swiping;

    public OverlayTouchListener(ExoPlayerActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                startVolume = owner.audioService.getStreamVolume(AudioManager.STREAM_MUSIC);
                startBrightness = owner.window.getAttributes().screenBrightness;
                if (startBrightness < 0) {
                    startBrightness = 0.5f;
                }
                swiping = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = startY - event.getY();
                if (!swiping && Math.abs(dy) < TAP_SLOP) {
                    return true;
                }
                swiping = true;
                float change = dy / owner.screenHeight;
                int percent;
                if (startX > owner.screenWidth / 2f) {
                    int max = owner.audioService.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int volume = Math.max(0, Math.min(max, startVolume + Math.round(change * max)));
                    owner.audioService.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    percent = volume * 100 / max;
                    owner.indicatorImage.setImageDrawable(owner.volumeIcon);
                } else {
                    float brightness = Math.max(0.01f, Math.min(1f, startBrightness + change));
                    WindowManager.LayoutParams attributes = owner.window.getAttributes();
                    attributes.screenBrightness = brightness;
                    owner.window.setAttributes(attributes);
                    percent = Math.round(brightness * 100);
                    owner.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("playerBrightness", String.valueOf(percent)).apply();
                    owner.indicatorImage.setImageDrawable(owner.brightnessIcon);
                }
                owner.indicatorImage.setVisibility(View.VISIBLE);
                owner.progressTextView.setVisibility(View.VISIBLE);
                owner.progressTextView.setText(percent + "%");
                return true;
            case MotionEvent.ACTION_UP:
                if (!swiping) {
                    if (owner.isControlsVisible()) {
                        owner.hideControls();
                    } else {
                        owner.showControls();
                    }
                }
                // fall through: the indicator goes when the finger lifts
            case MotionEvent.ACTION_CANCEL:
                owner.indicatorImage.setVisibility(View.GONE);
                owner.progressTextView.setVisibility(View.GONE);
                return true;
            default:
                return false;
        }
    }
}
