/*
 * Groups the alarm-check screen's views: the app bar, a status text and icon, and two nested
 * bindings, content for the scrolling body and toolbar for the bar. Every field is final and set
 * once by the constructor; getRoot returns root.
 */
package ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;

/**
 * View binding for activity_alarm_check. AlarmCheckActivity.inflateBinding looks the views up and
 * passes the root CoordinatorLayout both as root and as coordinator.
 */
public final class AlarmCheckBinding implements ViewBinding {
    public final CoordinatorLayout root;
    public final AppBarLayout appbar;
    /**
     * May be the same instance as root, in which case anything done through one reference shows
     * through the other.
     */
    public final CoordinatorLayout coordinator;
    public final ContentBinding content;
    public final TextView status;
    public final ImageView statusIcon;
    public final ToolbarBinding toolbar;

    public AlarmCheckBinding(CoordinatorLayout root, AppBarLayout appbar, CoordinatorLayout coordinator, ContentBinding content, TextView status, ImageView statusIcon, ToolbarBinding toolbar) {
        this.root = root;
        this.appbar = appbar;
        this.coordinator = coordinator;
        this.content = content;
        this.status = status;
        this.statusIcon = statusIcon;
        this.toolbar = toolbar;
    }

    @Override
    public final View getRoot() {
        return this.root;
    }
}
