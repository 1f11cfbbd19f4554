/*
 * Fetches the current work activity and turns each result into a view state, showing the activity
 * when present and an error otherwise.
 */
package validatekey

import app.errors.ApiError
import com.calnolix.networkrail.ui.validate_key.ValidateKeyViewModel
import result.BaseResult
import result.Result

internal suspend fun ValidateKeyViewModel.getCurrentActivity() {
    // Passes null as the fetch argument, and each emitted result replaces viewState, so the last
    // emission is the one left showing.
    getCurrentActivityUseCase.fetch(null).collect {
        when (it) {
            is Result.Error -> {
                viewState.value = ValidateKeyViewModel.ViewState.ShowError(it.apiError, it.apiMessage)
            }
            Result.Loading -> viewState.value = ValidateKeyViewModel.ViewState.Loading
            is Result.Success -> {
                // A success with null data is reported as a generic error rather than as an empty
                // activity.
                if (it.data != null) {
                    viewState.value = ValidateKeyViewModel.ViewState.WorkActivity(it.data!!)
                } else {
                    viewState.value = ValidateKeyViewModel.ViewState.ShowError(
                        ApiError.GENERIC,
                        "DEV MESSAGE: User is not logged on"
                    )
                }
            }
            BaseResult.Idle -> viewState.value = ValidateKeyViewModel.ViewState.Retry
        }
    }
}
