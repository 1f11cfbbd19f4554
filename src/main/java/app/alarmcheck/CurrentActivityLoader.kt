/*
 * Fetches the current work activity and drives the alarm-check screen from it by writing each
 * result into the view model's uiState. load collects the activity flow with the private
 * Collector, which handles Error, Loading and Idle like the other collectors. On success,
 * Collector either shows the activity or, when forAlarmCheck is set, starts a second request for
 * that site's alarm differences and hands its results to AlarmDifferencesCollector. The second
 * request runs in viewModelScope, so it is not tied to the coroutine that called load.
 */
package app.alarmcheck

import androidx.lifecycle.viewModelScope
import app.request.AlarmsRequest
import app.model.WorkActivity
import com.calnolix.networkrail.ui.alarm_check.AlarmCheckViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import result.BaseResult
import result.Result

internal class CurrentActivityLoader(
    private val viewModel: AlarmCheckViewModel,
    private val forAlarmCheck: Boolean
) {

    suspend fun load() {
        // Calls fetch with a null argument; load suspends until this flow completes, so its caller
        // waits for every state change the collector makes.
        viewModel.getCurrentActivityUseCase.fetch(null).collect(Collector(viewModel, forAlarmCheck))
    }

    private class Collector(
        private val viewModel: AlarmCheckViewModel,
        private val forAlarmCheck: Boolean
    ) :
        FlowCollector<BaseResult<*>> {
        override suspend fun emit(value: BaseResult<*>) {
            when (value) {
                is Result.Error -> {
                    viewModel.uiState.value =
                        AlarmCheckViewModel.UiState.ShowError(value.apiError, value.apiMessage)
                }

                Result.Loading -> {
                    viewModel.uiState.value = AlarmCheckViewModel.UiState.Loading.INSTANCE
                }

                is Result.Success<*> -> {
                    // A null payload means there is no current activity and ends in Dismiss.
                    val data = value.data as WorkActivity?
                    if (data != null) {
                        // forAlarmCheck picks the path: with it set, the activity is never shown
                        // and only its siteId is used.
                        if (forAlarmCheck) {
                            // Load the alarm differences for the activity's site
                            val siteId = data.siteId
                            // launch returns at once, so emit does not wait for the alarm request.
                            // That flow's Loading, Error and AlarmChanged states can land in
                            // uiState after anything the activity flow emits later.
                            viewModel.viewModelScope.launch {
                                viewModel.getSiteAlarmDifferenceUseCase.buildFlow(
                                    AlarmsRequest(
                                        siteId
                                    )
                                )
                                    .collect(AlarmDifferencesCollector(viewModel))
                            }
                        } else {
                            viewModel.uiState.value =
                                AlarmCheckViewModel.UiState.ShowWorkActivity(data)
                        }
                    } else {
                        viewModel.uiState.value = AlarmCheckViewModel.UiState.Dismiss.INSTANCE
                    }
                }

                BaseResult.Idle -> {
                    viewModel.uiState.value = AlarmCheckViewModel.UiState.HideProgress.INSTANCE
                }
            }
        }
    }
}
