package app.login2

import com.calnolix.networkrail.ui.login.LoginViewModel
import result.Result

suspend fun LoginViewModel.getAtlasInformation() {
    atlasSource.fetch(null).collect {
        when(it) {
            is Result.Error -> uiEvent.value = LoginViewModel.UiEvent.ShowAtlasNotFoundError(it.apiMessage)

            Result.Loading -> uiEvent.value = LoginViewModel.UiEvent.Loading

            is Result.Success -> {
                uiEvent.value = LoginViewModel.UiEvent.HideProgress
                // apply() writes asynchronously, so ATLAS_URL may not be on disk yet when
                // HideProgress is observed.
                preferencesManager.sharedPreferences.edit().putString("ATLAS_URL", it.data).apply()
            }
        }
    }
}
