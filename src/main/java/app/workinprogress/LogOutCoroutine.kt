package app.workinprogress

import com.calnolix.networkrail.ui.work_in_progress.WorkInProgressViewModel
import com.calnolix.networkrail.ui.work_in_progress.WorkInProgressViewModel.UiState

suspend fun WorkInProgressViewModel.logOut() {
    // Every emission sets Loading, whatever its value.
    authManager.logOut()
        .collect {
            uiState.value = UiState.Loading
        }
}
