package com.torletor.videodownloader.alldownloader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The player's progress bar: a track with the buffered part and the played part (position over
 * duration) drawn on it. Disabled, it is drawn faded.
 */
public class TimeBarView extends View {
    public TimeBarListener listener;
    public long position, bufferedPosition, duration;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TimeBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(TimeBarListener listener) {
        this.listener = listener;
    }

    public void setPosition(long position) {
        this.position = position;
        invalidate();
    }

    public void setBufferedPosition(long bufferedPosition) {
        this.bufferedPosition = bufferedPosition;
        invalidate();
    }

    public void setDuration(long duration) {
        this.duration = duration;
        invalidate();
    }

    /** The part of the bar up to {@code time}, 0 when the duration is not known. */
    private float fraction(long time) {
        return duration <= 0 ? 0f : Math.max(0f, Math.min(1f, (float) time / duration));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getHeight() / 2f - 3;
        float bottom = top + 6;
        float width = getWidth();
        paint.setColor(0x55FFFFFF);
        canvas.drawRect(0, top, width, bottom, paint);
        paint.setColor(0x99FFFFFF);
        canvas.drawRect(0, top, width * fraction(bufferedPosition), bottom, paint);
        paint.setColor(isEnabled() ? getResources().getColor(R.color.colorAccent, null) : 0xFFBDBDBD);
        canvas.drawRect(0, top, width * fraction(position), bottom, paint);
    }
}
