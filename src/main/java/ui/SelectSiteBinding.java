/*
 * Inflates the site selection screen layout and checks that eight required child views exist. It
 * builds a binding that keeps six views: the root, the empty list text and container, the
 * instructions container, the site list and the swipe layout. Each failed lookup records its own
 * id in an else branch. The single throw at the end reports that id as a NullPointerException with
 * the resource name.
 */
package ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calnolix.networkrail.R;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

public final class SelectSiteBinding implements ViewBinding {
    public final RecyclerView sitesList;
    public final SwipeRefreshLayout sitesSwipeLayout;
    public final LinearLayout emptyListContainer;
    public final TextView emptyListInfo;
    public final ScrollView instructionsContainer;
    public final RelativeLayout root;

    /**
     * Stores each view as given, with no checks. The argument order differs from the field
     * declaration order.
     */
    public SelectSiteBinding(RelativeLayout root, TextView emptyListInfo, LinearLayout emptyListContainer, ScrollView instructionsContainer, RecyclerView sitesList, SwipeRefreshLayout sitesSwipeLayout) {
        this.root = root;
        this.emptyListInfo = emptyListInfo;
        this.emptyListContainer = emptyListContainer;
        this.instructionsContainer = instructionsContainer;
        this.sitesList = sitesList;
        this.sitesSwipeLayout = sitesSwipeLayout;
    }

    public static SelectSiteBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent and not attached, so the caller must place the root in a
        // hierarchy.
        View view = inflater.inflate(R.layout.activity_select_site, null, false);
        // missingId is assigned only on the failure path of the lookup that returned null.
        int missingId;
        TextView emptyListInfo = (TextView) ViewBindings.findChildViewById(view, R.id.empty_list_info);
        if (emptyListInfo != null) {
            // The info icon, like the instructions title below, is required but not stored in the
            // binding.
            ImageView infoIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.info_icon);
            if (infoIcon != null) {
                LinearLayout emptyListContainer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.select_site_empty_list_container);
                if (emptyListContainer != null) {
                    ScrollView instructionsContainer = (ScrollView) ViewBindings.findChildViewById(view, R.id.select_site_instructions_container);
                    if (instructionsContainer != null) {
                        TextView instructionsTitle = (TextView) ViewBindings.findChildViewById(view, R.id.select_site_instructions_title);
                        if (instructionsTitle != null) {
                            RecyclerView sitesList = (RecyclerView) ViewBindings.findChildViewById(view, R.id.sites_list);
                            if (sitesList != null) {
                                SwipeRefreshLayout sitesSwipeLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, R.id.sites_swipe_layout);
                                if (sitesSwipeLayout != null) {
                                    View toolbarLayout = ViewBindings.findChildViewById(view, R.id.toolbar_layout);
                                    if (toolbarLayout != null) {
                                        // The toolbar is checked through ToolbarBinding.bind, but
                                        // the resulting binding is discarded and cannot be reached
                                        // from this binding. A missing toolbar child throws from
                                        // bind with that child's id, not through missingId.
                                        ToolbarBinding.bind(toolbarLayout);
                                        // The cast requires the layout root to be a
                                        // RelativeLayout; otherwise it throws ClassCastException.
                                        return new SelectSiteBinding((RelativeLayout) view, emptyListInfo, emptyListContainer, instructionsContainer, sitesList, sitesSwipeLayout);
                                    } else {
                                        missingId = R.id.toolbar_layout;
                                    }
                                } else {
                                    missingId = R.id.sites_swipe_layout;
                                }
                            } else {
                                missingId = R.id.sites_list;
                            }
                        } else {
                            missingId = R.id.select_site_instructions_title;
                        }
                    } else {
                        missingId = R.id.select_site_instructions_container;
                    }
                } else {
                    missingId = R.id.select_site_empty_list_container;
                }
            } else {
                missingId = R.id.info_icon;
            }
        } else {
            missingId = R.id.empty_list_info;
        }
        // Every path that reaches here has run exactly one else branch, so missingId is definitely
        // assigned. Example: if sites_list is absent, the first five lookups succeed, missingId
        // becomes R.id.sites_list, and the message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final View getRoot() {
        return this.root;
    }
}
