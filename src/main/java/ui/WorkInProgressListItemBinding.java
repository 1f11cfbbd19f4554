/*
 * Holds one row of the work-in-progress list: a name text, an icon and separate active and
 * inactive images, all stored as given beside the RelativeLayout root that getRoot returns.
 */
package ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding for work_in_progress_list_item. WipListAdapter looks the views up.
 */
public final class WorkInProgressListItemBinding implements ViewBinding {
    public final RelativeLayout root;
    /**
     * wipItemActive and wipItemInactive are two separate views; nothing in this class keeps their
     * visibility in step.
     */
    public final ImageView wipItemActive;
    public final ImageView wipItemIcon;
    public final ImageView wipItemInactive;
    public final TextView wipItemName;

    public WorkInProgressListItemBinding(RelativeLayout root, ImageView wipItemActive, ImageView wipItemIcon, ImageView wipItemInactive, TextView wipItemName) {
        this.root = root;
        this.wipItemActive = wipItemActive;
        this.wipItemIcon = wipItemIcon;
        this.wipItemInactive = wipItemInactive;
        this.wipItemName = wipItemName;
    }

    @Override
    public final View getRoot() {
        return this.root;
    }
}
