/*
 * Loads the alarms for one site and turns each result the use case emits into a UI event on the
 * view model's uiEvent. ShowProgress is set before the flow is collected.
 */
package app.fenrotor

import app.request.AlarmsRequest
import com.calnolix.networkrail.ui.log_on_active_alarm_list.LogOnActiveAlarmListViewModel
import result.BaseResult
import result.Result

suspend fun LogOnActiveAlarmListViewModel.getAlarmsList(siteId: String) {
    uiEvent.value =
        LogOnActiveAlarmListViewModel.UiEvent.ShowProgress.INSTANCE
    // collect suspends this call until the flow ends. Each emission replaces uiEvent.value, so the
    // screen shows the state from the latest result.
    getSiteAlarmsUseCase.execute(AlarmsRequest(siteId)).collect {result ->

        when (result) {

            is Result.Error -> { uiEvent.value = LogOnActiveAlarmListViewModel.UiEvent.ShowError(result.apiError, result.apiMessage) }

            Result.Loading -> { uiEvent.value = LogOnActiveAlarmListViewModel.UiEvent.ShowProgress.INSTANCE }

            is Result.Success -> { uiEvent.value = LogOnActiveAlarmListViewModel.UiEvent.ShowAlarms(result.data) }

            // Idle sends UiEvent.HideProgress, a different event from the ShowProgress sent for
            // Result.Loading.
            BaseResult.Idle -> { uiEvent.value = LogOnActiveAlarmListViewModel.UiEvent.HideProgress.INSTANCE }
        }
    }
}
