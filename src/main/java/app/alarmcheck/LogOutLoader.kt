/*
 * Logs the user out through the view model's authManager and sends the screen to login by setting
 * uiState to NavigateToLogin for each value the logout flow emits.
 */
package app.alarmcheck

import com.calnolix.networkrail.ui.alarm_check.AlarmCheckViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class LogOutLoader(private val viewModel: AlarmCheckViewModel) {

    suspend fun load() {
        viewModel.authManager.logOut().collect(Collector(viewModel))
    }

    private class Collector(private val viewModel: AlarmCheckViewModel) : FlowCollector<Any> {
        /**
         * Every emitted value sets NavigateToLogin; the value itself is ignored.
         */
        override suspend fun emit(value: Any) {
            viewModel.uiState.value = AlarmCheckViewModel.UiState.NavigateToLogin.INSTANCE
        }
    }
}
