/*
 * Listens for the end of a fragment's animator and then releases the container's hold on the
 * animated view. If the animation really finished and the view is gone from the container, it
 * calls into the fragment manager with the transition callback.
 */
package com.torletor.videodownloader.alldownloader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public final class FragmentTransitionListener extends AnimatorListenerAdapter {
    public final ViewGroup container;
    public final Fragment fragment;
    public final androidx.fragment.app.l fragmentManager;
    public final TransitionSignal transitionCallback;
    public final View transitionView;

    public FragmentTransitionListener(ViewGroup container, View transitionView, Fragment fragment, androidx.fragment.app.l fragmentManager, TransitionSignal transitionCallback) {
        super();
        this.container = container;
        this.transitionView = transitionView;
        this.fragment = fragment;
        this.fragmentManager = fragmentManager;
        this.transitionCallback = transitionCallback;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        ViewGroup container = this.container;
        View view = this.transitionView;
        // The container stops treating the view as in transition before the index check below, so
        // the check sees its final state.
        container.endViewTransition(view);
        Fragment fragment = this.fragment;
        Animator anim = fragment.getAnimator();
        // Clearing the animator first means a second end event finds null and skips the manager
        // call.
        fragment.setAnimator(null);
        // Only when an animator was still attached and the view is no longer a child of the
        // container.
        if (anim != null && this.container.indexOfChild(view) < 0) {
            this.fragmentManager.b(fragment, this.transitionCallback);
        }
    }
}
