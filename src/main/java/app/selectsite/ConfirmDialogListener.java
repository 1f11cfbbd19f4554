/*
 * Dialog click handler whose action is picked by the option code fixed at construction. Option 0
 * needs a SelectSiteActivity host and launches the view model's log-out coroutine. Option 1 needs
 * a ValidateKeyActivity host, opens site selection and dismisses the dialog. Any other value asks
 * for the two Bluetooth permissions and dismisses. The host is cast to the needed type, so a
 * mismatched option and host throws ClassCastException.
 */
package app.selectsite;

import app.selectsite.LogOutCoroutineKt;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelKt;

import com.calnolix.networkrail.ui.select_site.SelectSiteActivity;
import com.calnolix.networkrail.ui.select_site.SelectSiteViewModel;
import com.calnolix.networkrail.ui.validate_key.ValidateKeyActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener
{
    /**
     * Option 0 and option 1 each require a specific host type, and every other value takes the
     * permission branch.
     */
    public final int option;

    public final FragmentActivity host;

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        // The pressed button is ignored, so the same action runs for every button this listener is
        // attached to.
        switch (option)
        {
            default:
                final Activity activity = host;
                Intrinsics.checkNotNullParameter(activity, "$context");
                // The result comes back to the host's permission callback with request code 1.
                activity.requestPermissions(new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"}, 1);
                dialog.dismiss();
                break;

            case 0:
                final SelectSiteActivity selectSiteActivity = (SelectSiteActivity)this.host;
                Intrinsics.checkNotNullParameter(selectSiteActivity, "this$0");
                final SelectSiteViewModel viewModel = selectSiteActivity.getViewModel();
                // Calling a method on a null view model throws here, before the coroutine is
                // launched.
                viewModel.getClass();
                // The coroutine runs in the view model's scope and is cancelled when that view
                // model is cleared. Unlike the other branches, this one does not dismiss the
                // dialog itself.
                BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> LogOutCoroutineKt.logOutCoroutine(viewModel, c));
                break;

            case 1:
                final ValidateKeyActivity validateKeyActivity = (ValidateKeyActivity)this.host;
                Intrinsics.checkNotNullParameter(validateKeyActivity, "this$0");
                validateKeyActivity.openSelectSite();
                dialog.dismiss();
                break;
        }
    }

    public ConfirmDialogListener(final FragmentActivity host, final int option)
    {
        this.option = option;
        this.host = host;
    }
}
