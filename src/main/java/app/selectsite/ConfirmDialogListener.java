package app.selectsite;

import app.util.ByteUtil;
import app.util.UriListUtils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.t_2;

import com.calnolix.networkrail.ui.select_site.SelectSiteActivity;
import com.calnolix.networkrail.ui.select_site.SelectSiteViewModel;
import com.calnolix.networkrail.ui.validate_key.ValidateKeyActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * One listener serves three dialogs. The option chooses the action, and host must be the activity
 * type that branch casts to.
 */
public final class ConfirmDialogListener implements DialogInterface.OnClickListener
{
    public final int option;

    public final t_2 host;

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        switch (option)
        {
            // Any option other than 0 or 1 requests Bluetooth scan and connect permissions with
            // request code 1.
            default:
                final Activity activity1 = host;
                Intrinsics.checkNotNullParameter(activity1, "$context");
                activity1.requestPermissions(new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"}, 1);
                dialog.dismiss();
                break;

            case 0:
                final SelectSiteActivity activity = (SelectSiteActivity)this.host;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                final SelectSiteViewModel viewModel = (SelectSiteViewModel)activity.viewModel.getValue();
                // getClass throws a NullPointerException if the view model is null.
                viewModel.getClass();
                // The dialog is not dismissed here.
                ByteUtil.launch(UriListUtils.viewModelScope(viewModel), null, new LogOutCoroutine(viewModel, null), 3);
                break;

            case 1:
                // Throws ClassCastException if the host is not a ValidateKeyActivity.
                final ValidateKeyActivity activity2 = (ValidateKeyActivity)this.host;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                activity2.openSelectSite();
                dialog.dismiss();
                break;
        }
    }

    public ConfirmDialogListener(final t_2 host, final int option)
    {
        this.option = option;
        this.host = host;
    }
}
