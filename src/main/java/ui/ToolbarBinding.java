/*
 * Checks that an AppBarLayout contains five required child views, then wraps it. The children are
 * only checked, not stored, and the same AppBarLayout fills both fields.
 */
package ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.calnolix.networkrail.R;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

public final class ToolbarBinding implements ViewBinding {
    public final AppBarLayout appBar;
    public final AppBarLayout toolbarContainer;

    public ToolbarBinding(AppBarLayout appBar, AppBarLayout toolbarContainer) {
        this.appBar = appBar;
        this.toolbarContainer = toolbarContainer;
    }

    public static ToolbarBinding bind(View view) {
        // The cast runs before any lookup, so a view that is not an AppBarLayout throws
        // ClassCastException rather than the missing-view error.
        AppBarLayout appBarLayout = (AppBarLayout) view;
        // missingId is set before each lookup, so when one returns null the final throw names that
        // child. For example, it names toolbar_title if only that view is absent.
        int missingId = R.id.icon_layout;
        if (((FrameLayout) ViewBindings.findChildViewById(view, R.id.icon_layout)) != null) {
            missingId = R.id.toolbar;
            if (((Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar)) != null) {
                missingId = R.id.toolbar_back_button;
                if (((ImageView) ViewBindings.findChildViewById(view, R.id.toolbar_back_button)) != null) {
                    missingId = R.id.toolbar_icon;
                    if (((ImageView) ViewBindings.findChildViewById(view, R.id.toolbar_icon)) != null) {
                        missingId = R.id.toolbar_title;
                        if (((TextView) ViewBindings.findChildViewById(view, R.id.toolbar_title)) != null) {
                            // Both arguments are the same object, so appBar and toolbarContainer
                            // refer to one view.
                            return new ToolbarBinding(appBarLayout, appBarLayout);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final View getRoot() {
        return this.appBar;
    }
}
