package app.workinprogress;

import com.calnolix.networkrail.ui.work_in_progress.WorkInProgressActivity;

import activity.ActivityCallback;

public final class WipInjectionCallback implements ActivityCallback {
    public final BaseInjectActivity activity;

    public WipInjectionCallback(BaseInjectActivity activity) {
        this.activity = activity;
    }

    /**
     * Injects only once. The flag is set first so repeat calls skip injection. The activity must
     * be a WorkInProgressActivity or the cast fails.
     */
    @Override
    public void onReady() {
        if(!activity.injected) {
            activity.injected = true;
            ((WipComponent) activity.generatedComponent()).injectActivity((WorkInProgressActivity) activity);
        }
    }
}
