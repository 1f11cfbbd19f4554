package validatekey

import app.request.KeyRequest
import com.calnolix.networkrail.ui.validate_key.ValidateKeyViewModel
import com.calnolix.networkrail.ui.validate_key.ValidateKeyViewModel.ViewState
import result.BaseResult
import result.Result

class RequestKeyAssignmentCoroutine(
    private val viewModel: ValidateKeyViewModel
): suspend () -> Unit {

    override suspend fun invoke() {
        with(viewModel) {
            // keySerialNumber must be set before this runs; the !! throws if it is null.
            val request = KeyRequest(key = keySerialNumber!!)
            val executeFlow = keyRequestUseCase.execute(request)

            executeFlow.collect {
                when (it) {
                    is Result.Success -> {
                        onSuccess()
                    }
                    is Result.Error -> {
                        hideProgress()
                        // state and progress are updated before the error state is emitted, so
                        // observers reacting to it see them already changed.
                        state = 2
                        viewState.value = ViewState.ShowApiError(it.apiError, it.apiMessage)
                    }
                    Result.Loading -> {
                        viewState.value = ViewState.Loading
                    }
                    // Idle ends in a retry prompt rather than an error message.
                    BaseResult.Idle -> {
                        hideProgress()
                        viewState.value = ViewState.Retry
                    }
                }
            }
        }
    }
}
