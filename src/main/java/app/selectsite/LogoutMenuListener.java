/*
 * Menu click handler for log out. It builds a confirmation dialog from three string resources and
 * hands the confirm action to ConfirmDialogListener with option 0. That listener launches the view
 * model's log-out coroutine. Returning true marks the click as handled.
 */
package app.selectsite;

import android.view.MenuItem;

import com.calnolix.networkrail.R;
import com.calnolix.networkrail.ui.select_site.SelectSiteActivity;

import app.belnolin.UiHelpers;

import kotlin.jvm.internal.Intrinsics;

public final class LogoutMenuListener implements MenuItem.OnMenuItemClickListener
{
    public final SelectSiteActivity activity;

    public LogoutMenuListener(final SelectSiteActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem it)
    {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        // A lookup that returns null fails at the check that follows, before any dialog is built.
        final String message = activity.getString(R.string.log_out_menu);
        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.log_out_menu)");
        final String okText = activity.getString(R.string.log_out);
        Intrinsics.checkNotNullExpressionValue(okText, "getString(R.string.log_out)");
        final String cancelText = activity.getString(R.string.button_cancel);
        Intrinsics.checkNotNullExpressionValue(cancelText, "getString(R.string.button_cancel)");
        // Option 0 makes ConfirmDialogListener cast this activity to SelectSiteActivity and start
        // the log out.
        UiHelpers.showActionDialog(activity, message, okText, cancelText, new ConfirmDialogListener(activity, 0));
        // True stops the menu from passing the click on to other handlers.
        return true;
    }
}
