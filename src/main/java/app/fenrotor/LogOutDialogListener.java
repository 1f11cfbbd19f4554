/*
 * Dialog button handler whose behaviour is fixed at construction by actionType: 0 starts a logout
 * through the alarm list screen's view model, and any other value opens the app's store details
 * page. The which argument is ignored, so the same action runs whichever button this listener is
 * attached to.
 */
package app.fenrotor;

import androidx.lifecycle.ViewModelKt;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.calnolix.networkrail.ui.log_on_active_alarm_list.LogOnActiveAlarmListActivity;
import com.calnolix.networkrail.ui.log_on_active_alarm_list.LogOnActiveAlarmListViewModel;

import app.base.BaseBindingActivity;

public final class LogOutDialogListener implements DialogInterface.OnClickListener{

    public final Activity activity;
    public final int actionType;

    public LogOutDialogListener(BaseBindingActivity hostActivity, int actionType) {

        this.actionType = actionType;
        this.activity = hostActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (actionType) {
            case 0:
                 // Type 0 needs the host to be a LogOnActiveAlarmListActivity, otherwise this cast
                 // throws ClassCastException; this branch does not dismiss the dialog.
                 LogOnActiveAlarmListActivity alarmListActivity = (LogOnActiveAlarmListActivity) activity;
                     LogOnActiveAlarmListViewModel viewModel = alarmListActivity.getViewModel();
                     // The coroutine runs in the view model's scope, so it outlives the dialog and
                     // is cancelled when the view model is cleared.
                     BuildersKt.launch(
                    ViewModelKt.getViewModelScope(viewModel),
                    EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, c) -> LogOutCoroutineKt.logOut(viewModel, c));
                return;
            default:
                    StringBuilder sb = new StringBuilder("https://play.google.com/store/apps/details?id=");
                    sb.append(activity.getPackageName());
                    String uri = sb.toString();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(uri));
                    // Limits the intent to the store app's package; if nothing there handles it,
                    // startActivity throws ActivityNotFoundException and dismiss is never reached.
                    intent.setPackage("com.android.vending");
                    activity.startActivity(intent);
                    dialogInterface.dismiss();
                return;
        }
    }


}
