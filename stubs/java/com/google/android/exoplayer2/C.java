// Stand-in for ExoPlayer 2 (2.11 API), which the registry does not serve. It decodes nothing:
// only the constants and time conversion the app calls.
package com.google.android.exoplayer2;

public final class C {
    /** An unset time or duration. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }

    public static long usToMs(long timeUs) {
        return timeUs == TIME_UNSET ? TIME_UNSET : timeUs / 1000;
    }
}
