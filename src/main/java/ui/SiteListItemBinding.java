package ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding for site_list_item: its RelativeLayout root and the site name.
 */
public final class SiteListItemBinding implements ViewBinding {
    public final RelativeLayout root;
    public final TextView siteName;

    public SiteListItemBinding(RelativeLayout root, TextView siteName) {
        this.root = root;
        this.siteName = siteName;
    }

    @Override
    public final View getRoot() {
        return this.root;
    }
}
