/*
 * Loads the Atlas URL, stores it, then starts the SDK key search with the given activity; a fetch
 * error shows a timeout.
 */
package validatekey

import android.app.Activity
import app.request.SearchRequest
import com.calnolix.networkrail.ui.validate_key.ValidateKeyViewModel
import iseo.SearchKeyType
import result.Result

internal suspend fun ValidateKeyViewModel.initSdk(activity: Activity) {
    getAtlasUseCase.fetch(null).collect {
        when (it) {
            is Result.Success -> {
                // The URL is saved under ATLAS_URL before the search starts, and apply writes it
                // asynchronously.
                preferencesManager.sharedPreferences.edit().putString(
                    "ATLAS_URL",
                    it.data
                ).apply()
                viewState.value = ValidateKeyViewModel.ViewState.Loading

                // This inner collect suspends the outer one until the key status flow ends.
                keyStatusSource.keyStatusFlow(SearchRequest(SearchKeyType.INIT, activity)).collect { handleKeyStatus(it) }
            }
            is Result.Error -> viewState.value = ValidateKeyViewModel.ViewState.Timeout
            Result.Loading -> viewState.value = ValidateKeyViewModel.ViewState.Loading
        }
    }
}
