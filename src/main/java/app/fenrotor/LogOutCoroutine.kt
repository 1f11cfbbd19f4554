package app.fenrotor

import com.calnolix.networkrail.ui.log_on_active_alarm_list.LogOnActiveAlarmListViewModel

suspend fun LogOnActiveAlarmListViewModel.logOut() {
    authManager
        .logOut()
        .collect {
            // Every emission from logOut sends NavigateToLogin, whatever its value.
            uiEvent.value = LogOnActiveAlarmListViewModel.UiEvent.NavigateToLogin.INSTANCE
        }
}
