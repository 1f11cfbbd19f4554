package validatekey

import app.model.KeyOwner
import app.request.KeyAssignmentInfoRequest
import app.usecase.KeyAssignmentInfoCoroutine
import app.usecase.KeyAssignmentInfoErrorHandler
import com.calnolix.networkrail.ui.validate_key.ValidateKeyViewModel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import result.BaseResult
import result.Result

/**
 * Requires keySerialNumber to be set before calling; a null keySerialNumber throws at the !!
 * instead of reaching the request.
 */
internal suspend fun ValidateKeyViewModel.checkKeyAssignment() {
    val safeFlow = flow(
        getKeyAssignmentInfoUseCase.KeyAssignmentInfoCoroutine(KeyAssignmentInfoRequest(keySerialNumber!!))
    ).catch(getKeyAssignmentInfoUseCase.KeyAssignmentInfoErrorHandler())

    // Suspends until the flow completes; failures thrown by the request are routed to the catch
    // handler.
    safeFlow.collect {
        when (it) {
            is Result.Success -> {
                // A key already assigned to this user leaves the flow here; progress hiding and
                // the state change are skipped on this path.
                if (it.data == KeyOwner.ALREADY_ASSIGNED_TO_USER) {
                    navigateToAlreadyAssigned()
                } else {
                    hideProgress()
                    // State 2 is set on both a successful check and an API error, but not on Idle.
                    state = 2
                    // ResetState is always written just before the outcome state, so the value
                    // left in state is Reconnect.
                    viewState.value = ValidateKeyViewModel.ViewState.ResetState
                    viewState.value = ValidateKeyViewModel.ViewState.Reconnect
                }
            }
            is Result.Error -> {
                hideProgress()
                state = 2
                viewState.value = ValidateKeyViewModel.ViewState.ResetState
                // ResetState again comes first; the value left in state is the error.
                viewState.value = ValidateKeyViewModel.ViewState.ShowApiError(it.apiError, it.apiMessage)
            }
            Result.Loading -> viewState.value = ValidateKeyViewModel.ViewState.Loading
            BaseResult.Idle -> {
                hideProgress()
                viewState.value = ValidateKeyViewModel.ViewState.Retry
            }
        }
    }
}
