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
        if (!this.cancelled) {
            BottomAppBar bottomAppBar = bottomBar;
            int tmpMenuId = bottomAppBar.X0;
            final int menuId = tmpMenuId;
            boolean flag = menuId != 0;
            if (tmpMenuId != 0) {
                tmpMenuId = 0;
                bottomAppBar.X0 = tmpMenuId;
                bottomAppBar.getMenu().clear();
                bottomAppBar.l(menuId);
            }
            this.bottomBar.C(this.menuView, this.alignment, this.showFab, flag);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        cancelled = true;
    }
}
