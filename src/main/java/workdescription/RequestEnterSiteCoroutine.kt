/*
 * Sends an enter-site request built from the constructor values and maps each result of the
 * entrance use case onto the view model's UI state. Loading, error and idle results only set a
 * state, while success also records the entry in preferences before requesting navigation to the
 * alarm check. Collection suspends until the flow ends.
 */
package workdescription

import app.request.EnterSiteRequest
import com.calnolix.networkrail.ui.work_description.WorkDescriptionViewModel
import com.calnolix.networkrail.ui.work_description.WorkDescriptionViewModel.UiState
import app.model.RequestStatus
import app.model.WorkType
import result.BaseResult
import result.Result

class RequestEnterSiteCoroutine(
    private val viewModel: WorkDescriptionViewModel,
    private val siteId: String,
    private val workType: WorkType,
    private val jobReference: String,
    private val workDuration: String,
    private val status: RequestStatus
) : suspend () -> Unit {

    override suspend fun invoke() {

        viewModel.apply {
            // Blank job reference and duration are sent as null, and the work type is reduced
            // to an intrusive flag.
            val enterSiteRequest = EnterSiteRequest(siteId,workType == WorkType.INTRUSIVE, jobReference.ifBlank { null }, workDuration.ifBlank { null }, status.id)

            requestEntranceUseCase.createFlow(enterSiteRequest).collect {
                // Any other result type reaches the else branch and leaves the UI state unchanged.
                when (it) {
                    is Result.Error -> {
                        uiState.value = UiState.ShowError(it.apiError, it.apiMessage)
                    }
                    Result.Loading -> {
                        uiState.value = UiState.Loading.INSTANCE
                    }
                    is Result.Success -> {
                        // markEntered is called before the navigation state is set, so observers
                        // see the navigation only after the entry was recorded.
                        preferencesManager.markEntered(true)
                        uiState.value = UiState.NavigateToAlarmCheck.INSTANCE
                    }
                    // Idle hides the progress and goes back, which is separate from navigating.
                    BaseResult.Idle -> {
                        uiState.value = UiState.HideProgress.INSTANCE
                    }
                    else -> Unit
                }
            }
        }
    }
}
