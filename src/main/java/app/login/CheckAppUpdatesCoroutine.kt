package app.login

import com.calnolix.networkrail.ui.login.LoginViewModel
import result.Result

suspend fun LoginViewModel.checkAppUpdates() {
    checkAppUpdatesUseCase.fetch(null).collect {
        // Only Success is handled; errors and loading send no event at all.
        when(it) {
            is Result.Success -> {
                val appUpdates = it.data

                val appVersion1 = appUpdates.currentAppVersion
                val appVersion2 = appUpdates.requiredAppVersion

                // No prompt is shown unless both versions are present.
                if (appVersion1 != null && appVersion2 != null) {
                    // Versions are compared against the installed package's version.
                    val installedVersion = checkAppUpdatesUseCase.installedVersion

                    // A required version above this build forces an update; a newer current version only offers one.
                    if (appVersion2 > installedVersion) {
                        uiEvents.value = LoginViewModel.UiEvent.ShowUpdateRequired.INSTANCE
                    } else if (appVersion1 > installedVersion) {
                        uiEvents.value = LoginViewModel.UiEvent.ShowUpdateAvailable.INSTANCE
                    }
                }
            }

            else -> { }
        }
    }
}
