package app.common;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The Exit button of the "update required" dialog: closes the app.
 */
public final class ExitClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public ExitClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishAffinity();
    }
}
