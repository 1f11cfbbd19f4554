package validatekey

import app.model2.KeyOwner
import app.request.KeyAssignmentInfoRequest
import app.usecase.GetKeyAssignmentInfoCoroutine
import app.usecase.GetKeyAssignmentInfoErrorHandler
import com.calnolix.networkrail.ui.validate_key.ValidateKeyViewModel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import result.BaseResult
import result.Result

/**
 * Requires key to be set before calling; a null key throws at the !! instead of reaching the
 * request.
 */
internal suspend fun ValidateKeyViewModel.checkKeyAssignment() {
    val safeFlow = flow(
        GetKeyAssignmentInfoCoroutine(federationRequestUseCase, KeyAssignmentInfoRequest(key!!))
    ).catch(GetKeyAssignmentInfoErrorHandler(federationRequestUseCase))

    // Suspends until the flow completes; failures thrown by the request are routed to the catch
    // handler.
    safeFlow.collect {
        when (it) {
            is Result.Success -> {
                // A key already assigned to this user leaves the flow here; progress hiding and
                // the step change are skipped on this path.
                if (it.data == KeyOwner.ALREADY_ASSIGNED_TO_USER) {
                    navigateToAlreadyAssigned()
                } else {
                    hideProgress()
                    // Step 2 is set on both a successful check and an API error, but not on Idle.
                    step = 2
                    // ResetState is always written just before the outcome state, so the value
                    // left in state is Reconnect.
                    state.value = ValidateKeyViewModel.ViewState.ResetState
                    state.value = ValidateKeyViewModel.ViewState.Reconnect
                }
            }
            is Result.Error -> {
                hideProgress()
                step = 2
                state.value = ValidateKeyViewModel.ViewState.ResetState
                // ResetState again comes first; the value left in state is the error.
                state.value = ValidateKeyViewModel.ViewState.ShowApiError(it.apiError, it.apiMessage)
            }
            Result.Loading -> state.value = ValidateKeyViewModel.ViewState.ShowDescription
            BaseResult.Idle -> {
                hideProgress()
                state.value = ValidateKeyViewModel.ViewState.Retry
            }
        }
    }
}
