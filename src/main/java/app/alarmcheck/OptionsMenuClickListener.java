/*
 * Menu handler with an int action code. Code 0 asks the alarm check user to confirm log out, and
 * any other value handles skipping on the key validation screen. Confirmation goes through
 * UiHelpers.showActionDialog with a listener that acts on the positive choice. Code 0 hands
 * DialogConfirmClickListener code 0, which runs LogOutLoader.
 */
package app.alarmcheck;

import android.view.MenuItem;

import com.calnolix.networkrail.R;
import com.calnolix.networkrail.ui.alarm_check.AlarmCheckActivity;
import com.calnolix.networkrail.ui.validate_key.ValidateKeyActivity;

import app.belnolin.UiHelpers;
import app.selectsite.ConfirmDialogListener;
import app.base.BaseBindingActivity;

public final class OptionsMenuClickListener implements MenuItem.OnMenuItemClickListener {
    /**
     * 0 selects the log-out case, and any other value selects the key validation case.
     */
    public final int action;
    public final BaseBindingActivity<?, ?> target;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (action) {
            case 0:
                {
                    AlarmCheckActivity activity = (AlarmCheckActivity) target;
                    String message = activity.getString(R.string.log_out_alarm_check);
                    String positive = activity.getString(R.string.log_out);
                    String negative = activity.getString(R.string.button_cancel);
                    UiHelpers.showActionDialog(activity, message, positive, negative, new DialogConfirmClickListener(activity, 0));
                    return true;
                }
            default:
                {
                    ValidateKeyActivity activity = (ValidateKeyActivity) target;
                    // During book-off, skipping goes straight to site selection with no dialog.
                    // Otherwise the user must confirm skipping the key update first.
                    if (activity.bookOffProcess) {
                        activity.openSelectSite();
                    } else {
                        String message = activity.getString(R.string.skip_update_key_message);
                        String positive = activity.getString(R.string.confirm);
                        String negative = activity.getString(R.string.button_cancel);
                        // ConfirmDialogListener gets code 1 for this dialog, and that class
                        // defines what the code does.
                        UiHelpers.showActionDialog(activity, message, positive, negative, new ConfirmDialogListener(activity, 1));
                    }
                    // Both branches report the click as handled.
                    return true;
                }
        }
    }

    public OptionsMenuClickListener(BaseBindingActivity<?, ?> target, int action) {
        this.action = action;
        this.target = target;
    }
}
