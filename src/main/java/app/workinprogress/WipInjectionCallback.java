/*
 * Injects the activity when its context first becomes available, through the generated component
 * cast to WipComponent.
 */
package app.workinprogress;

import com.calnolix.networkrail.ui.work_in_progress.WorkInProgressActivity;

import androidx.activity.contextaware.OnContextAvailableListener;
import android.content.Context;

public final class WipInjectionCallback implements OnContextAvailableListener {
    public final BaseInjectActivity activity;

    public WipInjectionCallback(BaseInjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContextAvailable(Context context) {
        // The flag is set before injecting, so a repeated callback does nothing. The cast throws
        // ClassCastException for any other BaseInjectActivity subclass.
        if(!activity.injected) {
            activity.injected = true;
            ((WipComponent) activity.generatedComponent()).injectActivity((WorkInProgressActivity) activity);
        }
    }
}
