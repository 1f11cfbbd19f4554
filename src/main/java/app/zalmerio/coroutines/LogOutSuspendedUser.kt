/*
 * Collects the auth manager's logout flow and shows UserSuspendedState for every emitted value.
 */
package app.zalmerio.coroutines

import com.calnolix.networkrail.ui.login_aux.ZalmeRioViewModel
import com.calnolix.networkrail.ui.login_aux.ZalmeRioViewModel.ViewState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LogOutSuspendedUser(private val viewModel: ZalmeRioViewModel) {
    suspend fun execute() {
        val logOutFlow: Flow<Any> = viewModel.authManager.logOut()
        
        logOutFlow.collect(LogOutCollector(viewModel))
    }
    
    /**
     * The emitted value is ignored, so any emission has the same effect. If the flow completes
     * without emitting, the UI state is left unchanged.
     */
    class LogOutCollector(private val viewModel: ZalmeRioViewModel) : FlowCollector<Any> {
        override suspend fun emit(value: Any) {
            viewModel.uiState.value = ViewState.UserSuspendedState
        }
    }
}
