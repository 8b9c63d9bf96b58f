/*
 * Runnable that first calls the layout's b(), then starts a translationY animation and stores the
 * returned animator on the layout. Mode 0 animates back to 0, and any other mode animates upward
 * by the view's own height.
 */
package com.torletor.videodownloader.alldownloader;

import androidx.appcompat.widget.ActionBarOverlayLayout;

public final class OverlayAnimationRunnable implements Runnable {
    public final int mode;
    public final ActionBarOverlayLayout layout;

    public OverlayAnimationRunnable(ActionBarOverlayLayout layout, int mode) {
        super();
        this.mode = mode;
        this.layout = layout;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                layout.b();
                layout.w = layout.d.animate().translationY(0.0f).setListener(layout.x);
            }
            break;
            default: {
                layout.b();
                // A negative full height puts the view completely above its resting place; for
                // example, a 56-pixel view ends at -56.
                layout.w = layout.d.animate().translationY((float) (-layout.d.getHeight())).setListener(layout.x);
            }
        }
    }


}
