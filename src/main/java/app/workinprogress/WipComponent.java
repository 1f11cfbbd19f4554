/*
 * Contract for injecting a WorkInProgressActivity; WipInjectionCallback casts the generated
 * component to it.
 */
package app.workinprogress;

import com.calnolix.networkrail.ui.work_in_progress.WorkInProgressActivity;

public interface WipComponent {
    void injectActivity(WorkInProgressActivity activity);
}
