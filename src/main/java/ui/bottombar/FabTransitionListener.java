/*
 * Animator listener bound to one BottomAppBar; Android calls onAnimationEnd after a cancel too, so
 * the end step runs whether the animation finishes or is cancelled.
 */
package ui.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

/** Clears the bottom bar's P0 reference when the animation ends. */
public final class FabTransitionListener extends AnimatorListenerAdapter {
    public final BottomAppBar bottomBar;

    public FabTransitionListener(BottomAppBar bar) {
        bottomBar = bar;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // getClass is only a null check; nothing else happens at start.
        bottomBar.getClass();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        bottomBar.getClass();
        bottomBar.P0 = null;
    }
}
