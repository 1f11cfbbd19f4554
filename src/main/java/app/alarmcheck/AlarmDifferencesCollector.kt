/*
 * Turns each result of the site alarm-difference request into a screen state by writing it to the
 * view model's uiState, so the screen follows the request stage by stage. An Error shows the API
 * error and message, Loading shows progress, a Success shows the difference's changed value, and
 * Idle hides progress. Each emission overwrites whatever state was there before.
 */
package app.alarmcheck

import app.model.SiteAlarmDifference
import com.calnolix.networkrail.ui.alarm_check.AlarmCheckViewModel
import kotlinx.coroutines.flow.FlowCollector
import result.BaseResult
import result.Result

internal class AlarmDifferencesCollector(private val viewModel: AlarmCheckViewModel) :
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
                    // The unchecked cast assumes every success carries a SiteAlarmDifference; a
                    // null payload or another type throws inside the collecting coroutine.
                    val difference = value.data as SiteAlarmDifference
                    viewModel.uiState.value = AlarmCheckViewModel.UiState.AlarmChanged(
                        difference.changed
                    )
                }

                // Idle hides the progress and goes back.
                BaseResult.Idle -> {
                    viewModel.uiState.value = AlarmCheckViewModel.UiState.HideProgress.INSTANCE
                }
            }
        }
    }
