package workdescription

import app.request.EnterSiteRequest
import com.calnolix.networkrail.ui.work_description.WorkDescriptionViewModel
import com.calnolix.networkrail.ui.work_description.WorkDescriptionViewModel.UiState
import app.model.RequestStatus
import app.model.WorkType
import result.BaseResult
import result.Result

class RequestEnterSiteCoroutine(
    private val view: WorkDescriptionViewModel,
    private val siteName: String,
    private val workType: WorkType,
    private val description: String,
    private val jobRef: String,
    private val request: RequestStatus
) : suspend () -> Unit {

    override suspend fun invoke() {

        view.apply {
            // Blank description and job reference are sent as null, and the work type is reduced
            // to an intrusive flag.
            val enterSiteRequest = EnterSiteRequest(siteName,workType == WorkType.INTRUSIVE, description.ifBlank { null }, jobRef.ifBlank { null }, request.id)

            repository.createFlow(enterSiteRequest).collect {
                when (it) {
                    is Result.Error -> {
                        uiState.value = UiState.ShowError(it.apiError, it.apiMessage)
                    }
                    Result.Loading -> {
                        uiState.value = UiState.Loading.INSTANCE
                    }
                    is Result.Success -> {
                        // The entered flag is saved before navigation is emitted, so the next
                        // screen already sees it.
                        preferencesManager.markEntered(true)
                        uiState.value = UiState.NavigateToAlarmCheck.INSTANCE
                    }
                    // Idle is reported as Success, which is separate from navigating.
                    BaseResult.Idle -> {
                        uiState.value = UiState.Success.INSTANCE
                    }
                    else -> Unit
                }
            }
        }
    }
}
