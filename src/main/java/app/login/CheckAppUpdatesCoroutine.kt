package app.login

import com.calnolix.networkrail.ui.login.LoginViewModel
import result.Result

suspend fun LoginViewModel.checkAppUpdates() {
    checkAppUpdatesUseCase.fetch(null).collect {
        // Only Success is handled; errors and loading send no event at all.
        when(it) {
            is Result.Success -> {
                val appUpdates = it.data

                val currentVersion = appUpdates.currentAppVersion
                val requiredVersion = appUpdates.requiredAppVersion

                // No prompt is shown unless both versions are present.
                if (currentVersion != null && requiredVersion != null) {
                    // Versions are compared against the installed package's version.
                    val installedVersion = checkAppUpdatesUseCase.installedVersion

                    // A required version above this build forces an update; a newer current version only offers one.
                    if (requiredVersion > installedVersion) {
                        uiEvents.value = LoginViewModel.UiEvent.ShowUpdateRequired.INSTANCE
                    } else if (currentVersion > installedVersion) {
                        uiEvents.value = LoginViewModel.UiEvent.ShowUpdateAvailable.INSTANCE
                    }
                }
            }

            else -> { }
        }
    }
}
