/*
 * Holds the site-detail screen's top-level views: the coordinator root, the site name, the
 * toolbar's binding and the nested content binding. The constructor only stores them.
 */
package bindings;

import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import ui.ToolbarBinding;

/**
 * View binding for activity_site_detail. SiteDetailActivity.inflateViewBinding looks the views up.
 */
public final class SiteDetailBinding implements ViewBinding {
    public final CoordinatorLayout root;
    /**
     * The content views are reached through this nested binding.
     */
    public final ContentBinding content;
    public final TextView siteName;
    public final ToolbarBinding toolbar;

    public SiteDetailBinding(CoordinatorLayout root, ContentBinding content, TextView siteName, ToolbarBinding toolbar) {
        this.root = root;
        this.content = content;
        this.siteName = siteName;
        this.toolbar = toolbar;
    }

    @Override
    public final View getRoot() {
        return this.root;
    }
}
