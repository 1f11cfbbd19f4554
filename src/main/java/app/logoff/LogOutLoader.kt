package app.logoff

import com.calnolix.networkrail.ui.log_off_active_alarm_list.LogOffActiveAlarmListViewModel

/**
 * Logs out from the log-off alarm list; any emission of the log-out flow means LoggedOut.
 */
internal class LogOutLoader(private val viewModel: LogOffActiveAlarmListViewModel) {

    suspend fun load() = viewModel.authManager.logOut().collect {
        viewModel.state.value = LogOffActiveAlarmListViewModel.UiState.LoggedOut
    }
}
