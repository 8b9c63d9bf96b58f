// Stand-in for ExoPlayer 2 (2.11 API), which the registry does not serve. It decodes nothing:
// a timeline here is empty or holds the one window of a prepared file.
package com.google.android.exoplayer2;

public final class Timeline {
    public static final Timeline EMPTY = new Timeline(null);

    private final Window window;

    /** A timeline of one window, or an empty one for a null window. */
    public Timeline(Window window) {
        this.window = window;
    }

    public boolean isEmpty() {
        return window == null;
    }

    /** Copies window {@code index} (only 0 exists) into {@code out} and returns it. */
    public Window getWindow(int index, Window out) {
        out.durationUs = window.durationUs;
        out.isSeekable = window.isSeekable;
        return out;
    }

    public static final class Window {
        public long durationUs = C.TIME_UNSET;
        public boolean isSeekable;
    }
}
