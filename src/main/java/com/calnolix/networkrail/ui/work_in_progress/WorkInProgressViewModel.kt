/*
 * Keeps a screen's UI state in a StateFlow and sets it from an app-update check. checkAppUpdates
 * collects the update use case's flow in viewModelScope. For each successful result that carries
 * both versions, it sets ForceUpdate or OptionalUpdate. Any other result leaves uiState as it was.
 */
package com.calnolix.networkrail.ui.work_in_progress

import preferences.PreferencesManager
import app.errors.ApiError
import app.login.LoginController
import app.usecase.CheckAppUpdatesUseCase
import app.usecase.RequestExitUseCase
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import result.Result

class WorkInProgressViewModel(
    val authManager: LoginController,
    val preferencesManager: PreferencesManager,
    val requestExitUseCase: RequestExitUseCase,
    private val checkAppUpdatesUseCase: CheckAppUpdatesUseCase
) : ViewModel() {

    /**
     * Starts as Idle. Within this class, only checkAppUpdates writes it.
     */
    val uiState = MutableStateFlow<UiState>(UiState.Idle)

    /**
     * Each call launches a separate collection, and that collection is cancelled when
     * viewModelScope is cleared.
     */
    fun checkAppUpdates() {
        viewModelScope.launch {
            checkAppUpdatesUseCase.execute(null)
                .collect { result ->
                     if( result is Result.Success) {
                        val currentAppVersion = result.data.currentAppVersion
                        val requiredAppVersion = result.data.requiredAppVersion
                        // If either version is null, the result is ignored and no state is set.
                        if (currentAppVersion != null && requiredAppVersion != null) {
                            // Both versions are compared against the installed app version
                            if (requiredAppVersion > checkAppUpdatesUseCase.installedVersion) {
                                uiState.value = UiState.ForceUpdate
                                // This ends handling of this emission only; later emissions are
                                // still collected.
                                return@collect
                            }
                            if (currentAppVersion > checkAppUpdatesUseCase.installedVersion) {
                                uiState.value = UiState.OptionalUpdate
                                return@collect
                            }
                        }
                    }
                }
        }
    }

    sealed class UiState {
        object NavigateToAlarmCheck : UiState()
        object NavigateToLogin : UiState()
        object Idle : UiState()
        object HideProgress : UiState()
        object Loading : UiState()
        object OptionalUpdate : UiState()
        object ForceUpdate : UiState()
        data class ShowError(val apiError: ApiError, val apiMessage: String?) : UiState()
    }

}
