/*
 * Fetches the request status, then either marks the view closed once exit is approved or goes on
 * to load the current activity.
 */
package validatekey

import androidx.lifecycle.viewModelScope
import app.model.RequestStatus
import com.calnolix.networkrail.ui.validate_key.ValidateKeyViewModel
import kotlinx.coroutines.launch
import result.BaseResult
import result.Result

internal suspend fun ValidateKeyViewModel.goToWIP() {
    getRequestStatusUseCase.fetch(null).collect {
        when (it) {
            is Result.Error -> {
                viewState.value = ValidateKeyViewModel.ViewState.ShowError(it.apiError, it.apiMessage)
            }
            Result.Loading -> viewState.value = ValidateKeyViewModel.ViewState.Loading
            is Result.Success -> {
                if (it.data != RequestStatus.EXIT_APPROVED)
                    // Any status other than EXIT_APPROVED starts getCurrentActivity in its own
                    // coroutine, so this collection does not wait for it to finish.
                    viewModelScope.launch {
                        getCurrentActivity()
                    } else
                    viewState.value = ValidateKeyViewModel.ViewState.Closed
            }
            BaseResult.Idle -> viewState.value = ValidateKeyViewModel.ViewState.Retry
        }
    }
}
