// Stand-in for ExoPlayer 2 (2.11 API), which the registry does not serve. It decodes nothing:
// only the check the app calls.
package com.google.android.exoplayer2.util;

public final class Assertions {
    private Assertions() {
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
