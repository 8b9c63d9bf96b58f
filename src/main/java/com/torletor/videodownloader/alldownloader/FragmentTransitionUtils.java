/*
 * Keeps shared transition helpers, including one loaded by reflection, plus small helpers for
 * fragment enter-transition callbacks and view visibility.
 */
package com.torletor.videodownloader.alldownloader;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public abstract class FragmentTransitionUtils {

    public static final PlatformTransitionHelper noOpImpl = new PlatformTransitionHelper();
    public static final TransitionHelper transitionImpl;
    static {
        TransitionHelper impl = null;
        try {
            // stays null when the support implementation cannot be created
            impl = (TransitionHelper) SupportTransitionHelper.class.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
        }
        transitionImpl = impl;

    }
    public static void callEnterTransitionCallback(Fragment inFragment, Fragment outFragment, boolean isBack) {

        // Reads the outgoing fragment's enter-transition callback when going back and the incoming
        // fragment's otherwise.
        if (isBack) {
            outFragment.getEnterTransitionCallback();
        } else {
            inFragment.getEnterTransitionCallback();
        }
    }
    public static void setViewsVisibility(ArrayList views, int visibility) {
        // A null list is allowed and changes nothing; each element must be a View or the cast
        // fails.
        if (views == null) {
            return;
        }
        for (int i = views.size() - 1; i >= 0; i--) {
            ((View) views.get(i)).setVisibility(visibility);
        }
    }
}
