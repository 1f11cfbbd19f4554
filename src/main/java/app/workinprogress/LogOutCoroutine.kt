/*
 * Logs the user out through the auth manager, then sends the screen to login.
 */
package app.workinprogress

import com.calnolix.networkrail.ui.work_in_progress.WorkInProgressViewModel
import com.calnolix.networkrail.ui.work_in_progress.WorkInProgressViewModel.UiState

/**
 * If the flow completes without emitting, uiState stays unchanged.
 */
suspend fun WorkInProgressViewModel.logOut() {
    // Every emission sets NavigateToLogin, whatever its value.
    authManager.logOut()
        .collect {
            uiState.value = UiState.NavigateToLogin
        }
}
