package app.workinprogress

import com.calnolix.networkrail.ui.work_in_progress.WorkInProgressViewModel
import com.calnolix.networkrail.ui.work_in_progress.WorkInProgressViewModel.UiState
import app.request.ExitSiteRequest
import result.BaseResult
import result.Result
import app.model.RequestStatus

suspend fun WorkInProgressViewModel.bookOff() {
        // Suspends until the exit flow finishes; each result replaces uiState, and results no
        // branch matches leave it unchanged.
        requestExitUseCase.buildFlow(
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
                        uiState.value = UiState.Loading
                    }

                    is Result.Success -> {
                        // Only a successful result marks the request and goes to the alarm check.
                        preferencesManager.markEntered(true)
                        uiState.value = UiState.NavigateToAlarmCheck
                    }

                    BaseResult.Idle -> {
                        uiState.value = UiState.HideProgress
                    }

                    else -> {}
                }
            }
    }
