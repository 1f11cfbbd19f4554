/*
 * Collects the view model's current-activity flow and maps each emission to a UI state. Errors,
 * Loading and Idle are handled as in CheckEntranceRequestStatus. CheckEntranceRequestStatus
 * launches this when no request status is to be shown.
 */
package app.zalmerio.coroutines

import com.calnolix.networkrail.ui.login_aux.ZalmeRioViewModel
import com.calnolix.networkrail.ui.login_aux.ZalmeRioViewModel.ViewState
import app.model.WorkActivity
import kotlinx.coroutines.flow.FlowCollector
import result.BaseResult
import result.Result

/*
* Fetches the user's current work activity and shows it,
* or the idle state if there is none.
* */
class CheckUserCurrentActivity(private val viewModel: ZalmeRioViewModel) {
    suspend fun execute() {
        val flow = viewModel.getCurrentActivityUseCase.fetch(null)
        
        flow.collect(CurrentActivityCollector(viewModel))
    }
    
    private class CurrentActivityCollector(
            private val viewModel: ZalmeRioViewModel
    ) : FlowCollector<BaseResult<*>> {
        override suspend fun emit(value: BaseResult<*>) {
            when (value) {
                is Result.Error -> {
                    viewModel.logoutOnError(value)
                }
                Result.Loading -> {
                    viewModel.uiState.value = ViewState.LoadingState
                }
                is Result.Success<*> -> {
                    // Null success data is valid and means no current activity; non-null data of
                    // another type makes the cast throw.
                    val result = value.data as WorkActivity?
                    
                    if (result != null) {
                        viewModel.uiState.value = ViewState.ShowWorkActivity(result)
                    } else {
                        // A successful empty result gives IdleState, unlike the flow's own Idle
                        // emission, which gives AuthenticatedState.
                        viewModel.uiState.value = ViewState.IdleState
                    }
                }
                
                // This is BaseResult.Idle, not a success, so it does not reach the null check
                // above.
                BaseResult.Idle -> {
                    viewModel.uiState.value = ViewState.AuthenticatedState
                }
            }
        }
    }
}
