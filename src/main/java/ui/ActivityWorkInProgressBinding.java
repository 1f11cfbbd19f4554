/*
 * Carries the work-in-progress screen's views as public final fields: texts for job reference,
 * site id, site name and work type, a nested toolbar binding, the options RecyclerView and a
 * progress bar. The constructor stores each argument as given, without null checks, and getRoot
 * hands back the RelativeLayout.
 */
package ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for activity_work_in_progress. WorkInProgressActivity.inflateViewBinding looks the
 * views up.
 */
public final class ActivityWorkInProgressBinding implements ViewBinding {
    public final RelativeLayout root;
    public final TextView jobReference;
    public final TextView siteId;
    public final TextView siteName;
    /**
     * A nested binding, so the toolbar's own views are reached through it rather than from this
     * class.
     */
    public final ToolbarBinding toolbarLayout;
    public final RecyclerView wipOptionsList;
    public final ProgressBar wipProgressBar;
    public final TextView workType;

    public ActivityWorkInProgressBinding(RelativeLayout root, TextView jobReference, TextView siteId, TextView siteName, ToolbarBinding toolbarLayout, RecyclerView wipOptionsList, ProgressBar wipProgressBar, TextView workType) {
        this.root = root;
        this.jobReference = jobReference;
        this.siteId = siteId;
        this.siteName = siteName;
        this.toolbarLayout = toolbarLayout;
        this.wipOptionsList = wipOptionsList;
        this.wipProgressBar = wipProgressBar;
        this.workType = workType;
    }

    @Override
    public final View getRoot() {
        return this.root;
    }
}
