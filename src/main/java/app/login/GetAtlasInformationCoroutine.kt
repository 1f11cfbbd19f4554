/*
 * Fetches the atlas value. On success it hides progress and stores the returned string in shared
 * preferences under "ATLAS_URL". An error shows the API message.
 */
package app.login

import com.calnolix.networkrail.ui.login.LoginViewModel
import result.Result

suspend fun LoginViewModel.getAtlasInformation() {
    getAtlasUseCase.fetch(null).collect {
        // Idle has no branch here, so it leaves uiEvents unchanged.
        when(it) {
            is Result.Error -> uiEvents.value = LoginViewModel.UiEvent.ShowAtlasNotFoundError(it.apiMessage)

            Result.Loading -> uiEvents.value = LoginViewModel.UiEvent.Loading.INSTANCE

            is Result.Success -> {
                uiEvents.value = LoginViewModel.UiEvent.HideProgress.INSTANCE
                preferencesManager.sharedPreferences.edit().putString("ATLAS_URL", it.data).apply()
            }
        }
    }
}
