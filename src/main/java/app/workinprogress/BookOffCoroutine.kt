package app.workinprogress

import com.calnolix.networkrail.ui.work_in_progress.WorkInProgressViewModel
import com.calnolix.networkrail.ui.work_in_progress.WorkInProgressViewModel.UiState
import app.request.ExitSiteRequest
import result.BaseResult
import result.Result
import app.model.RequestStatus

suspend fun WorkInProgressViewModel.bookOff() {
        // Suspends until the sync flow finishes; each result replaces uiState, and results no
        // branch matches leave it unchanged.
        siteAlarmsSyncUseCase.buildFlow(
            ExitSiteRequest(
                RequestStatus.EXIT_PENDING.id
            )
        )
            .collect { result ->
                when (result) {
                    is Result.Error -> {
                        uiState.value =
                            UiState.ShowError(result.apiError, result.apiMessage)
                    }

                    Result.Loading -> {
                        uiState.value = UiState.Empty
                    }

                    is Result.Success -> {
                        // Only a successful result turns the loader on.
                        preferencesManager.markEntered(true)
                        uiState.value = UiState.Idle
                    }

                    BaseResult.Idle -> {
                        uiState.value = UiState.Refreshing
                    }

                    else -> {}
                }
            }
    }
