/*
 * Holds the alarm-check body's views: a title and text, enter and exit buttons and a progress bar
 * under a NestedScrollView root. AlarmCheckBinding keeps an instance as its content field, so
 * these views are reached as content.enterButton and so on.
 */
package ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for content_alarm_check, the content include of activity_alarm_check.
 * AlarmCheckActivity.inflateBinding looks the views up.
 */
public final class ContentBinding implements ViewBinding {
    public final NestedScrollView root;
    public final TextView alarmCheckText;
    public final TextView alarmCheckTitle;
    public final Button enterButton;
    public final Button exitButton;
    public final ProgressBar progressBar;

    public ContentBinding(NestedScrollView root, TextView alarmCheckText, TextView alarmCheckTitle, Button enterButton, Button exitButton, ProgressBar progressBar) {
        this.root = root;
        this.alarmCheckText = alarmCheckText;
        this.alarmCheckTitle = alarmCheckTitle;
        this.enterButton = enterButton;
        this.exitButton = exitButton;
        this.progressBar = progressBar;
    }

    /**
     * Returns the body's own scroll view, not the activity's CoordinatorLayout.
     */
    @Override
    public final View getRoot() {
        return this.root;
    }
}
