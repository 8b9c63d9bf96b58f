/*
 * Finishes an animation started on a DecorActionBar, and every mode clears the owner's current
 * animation. Mode 0 ends a hide: it resets translations, removes the container from layout, runs
 * any deferred action-mode destroy callback and asks the overlay layout to reapply window insets.
 * Any other mode only requests a new layout of the container.
 */
package com.torletor.videodownloader.alldownloader;

import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

public final class ActionModeAnimatorListener extends ViewAnimatorListener {
    /**
     * 0 selects the hide path in onAnimationEnd; any other value selects the relayout path.
     */
    public final int mode;
    public final DecorActionBar owner;

    public ActionModeAnimatorListener(DecorActionBar owner, int mode) {
        super();
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd() {
        switch (this.mode) {
            case 0: {
                if (owner.contentAnimations) {
                    View contentView = owner.contentView;
                    if (contentView != null) {
                        contentView.setTranslationY(0.0f);
                        owner.containerView.setTranslationY(0.0f);
                    }
                }
                // GONE takes the container out of layout, so it neither shows nor takes space once
                // the hide has finished.
                owner.containerView.setVisibility(View.GONE);
                owner.containerView.setTransitioning(false);
                owner.currentAnimation = null;
                ActionModeCallback callback = owner.deferredCallback;
                if (callback != null) {
                    // The callback and its mode are nulled after the call, so a later animation
                    // end cannot destroy the same action mode a second time.
                    callback.onDestroyActionMode(owner.deferredActionMode);
                    owner.deferredActionMode = null;
                    owner.deferredCallback = null;
                }
                ActionBarOverlayLayout overlayLayout = owner.overlayLayout;
                if (overlayLayout != null) {
                    ViewInsetsSupport.requestApplyInsets(overlayLayout);
                }
            }
            break;
            default: {
                owner.currentAnimation = null;
                owner.containerView.requestLayout();
            }
        }
    }
}
