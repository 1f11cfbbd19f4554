/*
 * Runs the request-status check for the view model and turns each emission of that flow into a UI
 * state. Errors go to logoutOnError, Loading shows LoadingState and Idle shows AuthenticatedState.
 * On success, a pending entrance or exit is always shown. A decided request is shown only if the
 * REQUEST_STARTED preference is set. Otherwise, and for NONE, CheckUserCurrentActivity is started
 * in its own viewModelScope coroutine. FetchUserDetails starts this check once a user who is not
 * suspended has had CALNOLIX_ID saved.
 */
package app.zalmerio.coroutines

import androidx.lifecycle.viewModelScope
import app.model.RequestStatus
import com.calnolix.networkrail.ui.login_aux.ZalmeRioViewModel
import com.calnolix.networkrail.ui.login_aux.ZalmeRioViewModel.ViewState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import result.BaseResult
import result.Result

class CheckEntranceRequestStatus(private val viewModel: ZalmeRioViewModel) {
    suspend fun execute() {
        val flow = viewModel.getRequestStatusUseCase.fetch(null)
        
        val collector = EntranceRequestStatusCollector(viewModel)
        // collect suspends until the flow completes, handing each emission to the collector's emit
        // in order.
        flow.collect(collector)
    }
    
    private class EntranceRequestStatusCollector(
            val viewModel: ZalmeRioViewModel
    ) : FlowCollector<BaseResult<*>> {
        override suspend fun emit(value: BaseResult<*>) {
            // Launching rather than calling directly lets this emit return without waiting for the
            // activity flow, which then runs in viewModelScope independently of this collection.
            fun launchCheckUserCurrentActivity() {
                viewModel.apply {
                    viewModelScope.launch {
                        // Inside launch, this is the coroutine scope, so this@apply is needed to
                        // pass the view model itself.
                        CheckUserCurrentActivity(this@apply).execute()
                    }
                }
            }
            
            when (value) {
                is Result.Error -> {
                    viewModel.logoutOnError(value)
                }
                Result.Loading -> {
                    viewModel.uiState.value = ViewState.LoadingState
                }
                is Result.Success<*> -> {
                    // The success data must be a RequestStatus; any other type makes this cast
                    // throw.
                    val result = value.data as RequestStatus
                    
                    when (result) {
                        RequestStatus.ENTRANCE_PENDING,
                        RequestStatus.EXIT_PENDING,
                        -> {
                            // Pending statuses are shown whatever REQUEST_STARTED holds.
                            viewModel.uiState.value = ViewState.ShowRequestStatus(result)
                        }
                        
                        RequestStatus.ENTRANCE_APPROVED,
                        RequestStatus.ENTRANCE_REJECTED,
                        RequestStatus.EXIT_APPROVED,
                        RequestStatus.EXIT_REJECTED,
                        -> {
                            /*
                            * If a request was started, show its status;
                            * otherwise check the user's current work activity.
                            * */
                            
                            //whether a request was started
                            val requestStartedValue = viewModel.preferencesManager.sharedPreferences
                                    .getBoolean("REQUEST_STARTED", false)
                            
                            // A missing key reads as false, so ENTRANCE_APPROVED with no stored
                            // flag falls through to the activity check.
                            if (requestStartedValue) {
                                viewModel.uiState.value = ViewState.ShowRequestStatus(result)
                            } else {
                                launchCheckUserCurrentActivity()
                            }
                        }
                        
                        // With no request at all, the screen is decided by the user's current
                        // activity instead.
                        RequestStatus.NONE -> {
                            launchCheckUserCurrentActivity()
                        }
                        else -> {}
                    }
                }
                BaseResult.Idle -> {
                    viewModel.uiState.value = ViewState.AuthenticatedState
                }
            }
        }
    }
}
