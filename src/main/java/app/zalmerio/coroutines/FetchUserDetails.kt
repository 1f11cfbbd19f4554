/*
 * First step of a chain that loads the user's details and decides what follows. Error, Loading and
 * Idle emissions map to logout, LoadingState and AuthenticatedState. On success, a suspended user
 * is handed to LogOutSuspendedUser. Otherwise CALNOLIX_ID is stored and CheckEntranceRequestStatus
 * runs, which may in turn start CheckUserCurrentActivity. Each later step is launched as its own
 * viewModelScope coroutine, so this collector never waits for it.
 */
package app.zalmerio.coroutines

import androidx.lifecycle.viewModelScope
import app.model.UserDetails
import com.calnolix.networkrail.ui.login_aux.ZalmeRioViewModel
import com.calnolix.networkrail.ui.login_aux.ZalmeRioViewModel.ViewState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import result.BaseResult
import result.Result

class FetchUserDetails(private val viewModel: ZalmeRioViewModel) {
    suspend fun execute() {
        val flow = viewModel.getUserDetailsUseCase.fetch(null)
        
        flow.collect(UserDetailsCollector(viewModel))
    }
    
    private class UserDetailsCollector(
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
                BaseResult.Idle -> {
                    viewModel.uiState.value = ViewState.AuthenticatedState
                }
                is Result.Success<*> -> {
                    // The success data must be a UserDetails; any other type makes the cast throw.
                    val result = value.data as UserDetails
                    
                    // A suspended user is logged out straight away. CALNOLIX_ID is not saved and the
                    // request status is not checked.
                    if (result.suspended) {
                        viewModel.apply {
                            viewModelScope.launch {
                                // The logout flow runs in a separate coroutine, so this emit
                                // returns before the suspended state is set.
                                LogOutSuspendedUser(viewModel).execute()
                            }
                        }
                    } else {
                        // The id is written with SharedPreferences apply(), which updates the
                        // in-memory value at once and persists it asynchronously.
                        val calnolixId = result.calnolixId
                        
                        //save calnolix id
                        viewModel.preferencesManager.sharedPreferences.edit()
                                .putString("CALNOLIX_ID", calnolixId)
                                .apply()
                        
                        //fetch current request status
                        viewModel.apply {
                            // Launched after the preference edit, so the status check starts with
                            // CALNOLIX_ID already in memory.
                            viewModelScope.launch {
                                CheckEntranceRequestStatus(viewModel).execute()
                            }
                        }
                        
                    }
                }
            }
        }
    }
}
