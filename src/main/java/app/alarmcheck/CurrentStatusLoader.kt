/*
 * Fetches the current request status and mirrors each stage of that request into the view model's
 * uiState. load collects the status flow with the private Collector and suspends until the flow
 * completes. Collector turns Error into ShowError, Loading into Loading, and Success into
 * ShowCurrentStatus.
 */
package app.alarmcheck

import com.calnolix.networkrail.ui.alarm_check.AlarmCheckViewModel
import kotlinx.coroutines.flow.FlowCollector
import result.BaseResult
import result.Result
import app.model.RequestStatus

internal class CurrentStatusLoader(private val viewModel: AlarmCheckViewModel) {

    suspend fun load() {
        viewModel.getRequestStatusUseCase.fetch(null).collect(Collector(viewModel))
    }

    private class Collector(private val viewModel: AlarmCheckViewModel) :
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
                    // The payload is cast to a non-null RequestStatus, so a null or differently
                    // typed success payload throws during collection.
                    viewModel.uiState.value =
                        AlarmCheckViewModel.UiState.ShowCurrentStatus(value.data as RequestStatus)
                }

                // Idle maps to HideProgress, the same as in the other collectors.
                BaseResult.Idle -> {
                    viewModel.uiState.value = AlarmCheckViewModel.UiState.HideProgress.INSTANCE

                }
            }
        }
    }
}
