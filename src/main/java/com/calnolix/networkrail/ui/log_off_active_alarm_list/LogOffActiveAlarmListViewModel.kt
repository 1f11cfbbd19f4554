/*
 * Keeps the log-off screen's state in one StateFlow that the activity collects.
 * getAlarmDifferences and performLogOff each launch a use-case flow in viewModelScope and turn
 * each emitted result into a UiState. The alarm lookup goes through AlarmDifferenceCollector, and
 * the exit request through an inline lambda. Both write the same state, so the latest emission
 * from either flow wins.
 */
package com.calnolix.networkrail.ui.log_off_active_alarm_list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.login.LoginController
import app.model.RequestStatus
import app.model.SiteAlarmDifference
import app.usecase.GetSiteAlarmDifferenceUseCase
import app.usecase.RequestExitUseCase
import app.errors.ApiError
import app.request.AlarmsRequest
import app.request.ExitSiteRequest
import preferences.PreferencesManager
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import result.BaseResult
import result.Result

/**
 * Loads the site's alarm differences into state and passes the user's log-off choice to
 * RequestExitUseCase.
 */
class LogOffActiveAlarmListViewModel(
    val authManager: LoginController,
    private val preferencesManager: PreferencesManager,
    private val getSiteAlarmDifferenceUseCase: GetSiteAlarmDifferenceUseCase,
    private val requestExitUseCase: RequestExitUseCase,
) : ViewModel() {

    /**
     * StateFlow drops a value equal to the current one: a second Loading in a row is not
     * re-emitted, but each Loaded is a new instance and always reaches the activity.
     */
    val state = MutableStateFlow<UiState>(UiState.Idle)

    fun getAlarmDifferences(siteId: String) {
        // Each call starts a new collection; an earlier one is not cancelled.
        viewModelScope.launch {
            getSiteAlarmDifferenceUseCase.buildFlow(AlarmsRequest(siteId)).collect(AlarmDifferenceCollector())
        }
    }

    /**
     * Sends the exit request with status: an approved exit goes on to the key, a pending one to the
     * alarm check.
     */
    fun performLogOff(status: RequestStatus) {
        viewModelScope.launch {
            // Only the status id goes into the request body.
            requestExitUseCase.buildFlow(ExitSiteRequest(status.id)).collect { result ->
                when (result) {
                    is Result.Error -> state.value = UiState.ShowError(result.apiError, result.apiMessage)
                    Result.Loading -> state.value = UiState.Loading
                    is Result.Success -> if (status == RequestStatus.EXIT_APPROVED) {
                        state.value = UiState.ValidateKeyRequired
                    } else {
                        // The entered flag is set only on the pending path, before the alarm check
                        // opens.
                        preferencesManager.markEntered(true)
                        state.value = UiState.AlarmCheckRequired
                    }
                    // An Idle result from the use case ends the screen through Completed and
                    // goBack in the activity.
                    BaseResult.Idle -> state.value = UiState.Completed
                }
            }
        }
    }

    /**
     * An inner class so it can write the enclosing ViewModel's state; results of other BaseResult
     * types fall to the empty else branch.
     */
    private inner class AlarmDifferenceCollector : FlowCollector<BaseResult<*>> {
        override suspend fun emit(value: BaseResult<*>) {
            when (value) {
                is Result.Error -> {
                    state.value = UiState.ShowError(value.apiError, value.apiMessage)
                }
                Result.Loading -> state.value = UiState.Loading
                is Result.Success<*> -> {
                    // The cast throws ClassCastException if the use case returns data of another
                    // type.
                    val alarmsResponse = value.data as SiteAlarmDifference
                    state.value = UiState.Loaded(alarmsResponse)
                }
                BaseResult.Idle -> state.value = UiState.Completed
                else -> {}
            }
        }

    }

    /**
     * The activity's when covers every subtype, so adding one means handling it there too.
     */
    sealed class UiState {
        object Idle: UiState()
        data class ShowError(val apiError: ApiError, val apiMessage: String?): UiState()
        object Loading: UiState()
        object AlarmCheckRequired: UiState()
        object ValidateKeyRequired: UiState()
        object LoggedOut : UiState()
        object Completed : UiState()
        class Loaded(val alarmsDifference: SiteAlarmDifference): UiState()
    }
}
