/*
 * Animator listener that sets the bar's Q0 to null when its animation ends; Android calls
 * onAnimationEnd after onAnimationCancel too, so a cancelled animation clears it as well.
 */
package ui.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomBarResetListener extends AnimatorListenerAdapter {
    public final BottomAppBar bottomBar;

    public BottomBarResetListener(BottomAppBar bar) {
        bottomBar = bar;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Only dereferences the bar, so a null bar throws NullPointerException at animation start.
        bottomBar.getClass();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        bottomBar.getClass();
        bottomBar.getClass();
        bottomBar.Q0 = null;
    }
}
