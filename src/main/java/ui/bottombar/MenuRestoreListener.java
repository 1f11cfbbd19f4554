/*
 * Animator listener that, on an uncancelled end, reads the bar's X0 and, if it is nonzero, resets
 * it, clears the menu and calls l with it. It then always calls C with the menu view, the
 * alignment, showFab and whether that swap happened.
 */
package ui.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class MenuRestoreListener extends AnimatorListenerAdapter {
    public final BottomAppBar bottomBar;
    public final ActionMenuView menuView;
    public boolean cancelled;
    public final int alignment;
    public final boolean showFab;

    public MenuRestoreListener(BottomAppBar bar, ActionMenuView actionMenuView, int alignment, boolean showFab) {
        bottomBar = bar;
        menuView = actionMenuView;
        this.alignment = alignment;
        this.showFab = showFab;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // onAnimationEnd also fires after a cancel, so this flag makes a cancelled run skip all
        // end work; it is never reset.
        if (!this.cancelled) {
            int menuId = bottomBar.X0;
            boolean replaced = menuId != 0;
            // Example: X0 = 5 sets replaced to true, resets X0 to 0, clears the menu, calls l(5)
            // and then C(..., true); X0 = 0 leaves the menu alone and passes false.
            if (menuId != 0) {
                bottomBar.X0 = 0;
                bottomBar.getMenu().clear();
                bottomBar.l(menuId);
            }
            this.bottomBar.C(this.menuView, this.alignment, this.showFab, replaced);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        cancelled = true;
    }
}
