/*
 * Inflates the active alarms screen layout and checks it. Each required child view is looked up by
 * id in a fixed order, and the nested toolbar is checked and bound through ToolbarBinding.bind.
 * The views that are kept become final fields of a new binding. The first lookup that returns null
 * stops the chain, and inflate throws NullPointerException naming that view's resource.
 */
package ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnolix.networkrail.R;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

public final class AlarmsActiveBinding implements ViewBinding {
    /**
     * The inflated layout's root, returned by getRoot. inflate requires it to be a RelativeLayout.
     */
    public final RelativeLayout root;
    public final RecyclerView alarmsList;
    public final Button cancelButton;
    public final Button continueButton;
    public final Button csdButton;
    public final TextView tvAlarmsListEmpty;
    public final TextView explanations;
    public final ProgressBar wipProgressBar;
    public final TextView siteId;
    public final TextView siteName;
    /**
     * Nested binding for the included toolbar, created by ToolbarBinding.bind, which has already
     * checked the toolbar's children.
     */
    public final ToolbarBinding toolbarLayout;

    /**
     * Fields are assigned from the arguments as given. The argument order puts siteId, siteName
     * and the toolbar ahead of the buttons and differs from the field declaration order, so
     * callers must match it by position.
     */
    public AlarmsActiveBinding(RelativeLayout root, RecyclerView recyclerView, TextView siteId, TextView siteName, ToolbarBinding toolbarBinding, TextView emptyListText, Button csdButton, Button cancelButton, Button continueButton, TextView explanations, ProgressBar progressBar) {
        this.root = root;
        this.alarmsList = recyclerView;
        this.siteId = siteId;
        this.siteName = siteName;
        this.toolbarLayout = toolbarBinding;
        this.tvAlarmsListEmpty = emptyListText;
        this.cancelButton = cancelButton;
        this.continueButton = continueButton;
        this.csdButton = csdButton;
        this.explanations = explanations;
        this.wipProgressBar = progressBar;
    }

    @Override
    public final View getRoot() {
        return this.root;
    }

    public static AlarmsActiveBinding inflate(LayoutInflater layoutInflater) {
        // Inflated with no parent and with attachToRoot false, so the root is not yet in any
        // hierarchy. The caller must attach it, for example as an activity's content view.
        View rootView = layoutInflater.inflate(R.layout.activity_alarms_active_list, null, false);
        // missingId is set to each ID before its lookup. The NullPointerException therefore names the
        // first required view that is missing.
        int missingId = R.id.alarms_list;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.alarms_list);
        if (recyclerView != null) {
            missingId = R.id.footer_logo;
            // Looked up only to require that it exists; the footer logo is not stored in the
            // binding. The same holds for ll_actions, rel_alarm_list and title_container below.
            ImageView footerLogo = (ImageView) ViewBindings.findChildViewById(rootView, R.id.footer_logo);
            if (footerLogo != null) {
                missingId = R.id.ll_actions;
                LinearLayout actions = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_actions);
                if (actions != null) {
                    missingId = R.id.rel_alarm_list;
                    RelativeLayout alarmListLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.rel_alarm_list);
                    if (alarmListLayout != null) {
                        missingId = R.id.site_id;
                        TextView siteId = (TextView) ViewBindings.findChildViewById(rootView, R.id.site_id);
                        if (siteId != null) {
                            missingId = R.id.site_name;
                            TextView siteName = (TextView) ViewBindings.findChildViewById(rootView, R.id.site_name);
                            if (siteName != null) {
                                missingId = R.id.title_container;
                                RelativeLayout titleContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.title_container);
                                if (titleContainer != null) {
                                    missingId = R.id.toolbar_layout;
                                    View toolbarLayout = ViewBindings.findChildViewById(rootView, R.id.toolbar_layout);
                                    if (toolbarLayout != null) {
                                        // ToolbarBinding.bind throws its own NullPointerException
                                        // naming the toolbar child it cannot find. That exception
                                        // leaves inflate directly, without reaching the throw at
                                        // the end of this method.
                                        ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbarLayout);
                                        missingId = R.id.tv_alarms_list_empty;
                                        TextView emptyListText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_alarms_list_empty);
                                        if (emptyListText != null) {
                                            missingId = R.id.tv_button_CSD;
                                            Button csdButton = (Button) ViewBindings.findChildViewById(rootView, R.id.tv_button_CSD);
                                            if (csdButton != null) {
                                                missingId = R.id.tv_button_cancel;
                                                // Example: if this lookup returns null, missingId
                                                // already holds R.id.tv_button_cancel. Every
                                                // enclosing if then falls through, and the final
                                                // message names that resource.
                                                Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, R.id.tv_button_cancel);
                                                if (cancelButton != null) {
                                                    missingId = R.id.tv_button_continue;
                                                    Button continueButton = (Button) ViewBindings.findChildViewById(rootView, R.id.tv_button_continue);
                                                    if (continueButton != null) {
                                                        missingId = R.id.tv_explanations;
                                                        TextView explanations = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_explanations);
                                                        if (explanations != null) {
                                                            missingId = R.id.tv_title;
                                                            // tv_title must exist but is not kept, so code that
                                                            // needs the title must look it up from the root.
                                                            TextView title = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_title);
                                                            if (title != null) {
                                                                missingId = R.id.wip_progress_bar;
                                                                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.wip_progress_bar);
                                                                if (progressBar != null) {
                                                                    // Reached only when all fifteen lookups succeed. The
                                                                    // cast throws ClassCastException if the layout root
                                                                    // is not a RelativeLayout.
                                                                    return new AlarmsActiveBinding((RelativeLayout) rootView, recyclerView, siteId, siteName, toolbarBinding, emptyListText, csdButton, cancelButton, continueButton, explanations, progressBar);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. missingId then holds that view's ID.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }
}
