/*
 * Sends a request to enter a site and turns each result the use case emits into a UI event on
 * uiEvent, with ShowProgress set before the flow is collected. On success, the status passed in
 * picks the next screen. ENTRANCE_APPROVED leads to key validation. ENTRANCE_PENDING records entry
 * through preferencesManager and leads to the alarm check.
 */
package app.fenrotor

import app.model.RequestStatus
import app.request.EnterSiteRequest
import com.calnolix.networkrail.ui.log_on_active_alarm_list.LogOnActiveAlarmListViewModel
import result.BaseResult
import result.Result

suspend fun LogOnActiveAlarmListViewModel.requestEnterSite(
        siteId: String, jobReference: String, workDuration: String,
        status: RequestStatus,
) {

    // Progress is shown before the request is built or the flow starts, so the screen reacts even
    // if the flow emits nothing.
    uiEvent.value =
        LogOnActiveAlarmListViewModel.UiEvent.ShowProgress.INSTANCE

    // A blank job reference or work duration is sent as null rather than as an empty or
    // whitespace string; intrusive is always false here.
    val request = EnterSiteRequest(
            siteId = siteId,
            intrusive = false,
            jobReference = jobReference.ifBlank { null },
            estimatedDuration = workDuration.ifBlank { null },
            status = status.id
    )

    requestEntranceUseCase.createFlow(request)
            .collect { result ->
                when (result) {

                    is Result.Error -> uiEvent.value =
                            LogOnActiveAlarmListViewModel.UiEvent.ShowError(result.apiError, result.apiMessage)

                    Result.Loading -> uiEvent.value =
                            LogOnActiveAlarmListViewModel.UiEvent.ShowProgress.INSTANCE

                    is Result.Success -> {
                        // Success is acted on by the status argument, not by anything in result.
                        // Any other status sends no event, so uiEvent keeps whatever it last held.
                        when(status) {
                            RequestStatus.ENTRANCE_APPROVED -> { uiEvent.value = LogOnActiveAlarmListViewModel.UiEvent.NavigateToValidateKey.INSTANCE }
                            // The pending flag is stored before NavigateToAlarmCheck is sent.
                            RequestStatus.ENTRANCE_PENDING -> { preferencesManager.markEntered(true); uiEvent.value = LogOnActiveAlarmListViewModel.UiEvent.NavigateToAlarmCheck.INSTANCE }
                            else -> {}
                        }
                    }

                    BaseResult.Idle -> {
                        uiEvent.value = LogOnActiveAlarmListViewModel.UiEvent.HideProgress.INSTANCE
                    }
                }
            }
}
