/*
 * Starts the SDK key search with the activity directly, without first fetching and saving the
 * Atlas URL as initSdk does.
 */
package validatekey

import android.app.Activity
import app.request.SearchRequest
import com.calnolix.networkrail.ui.validate_key.ValidateKeyViewModel
import iseo.SearchKeyType

internal suspend fun ValidateKeyViewModel.initSdkStepTwo(activity: Activity) {
    keyStatusSource.keyStatusFlow(SearchRequest(SearchKeyType.INIT, activity))
        .collect { keyStatus -> handleKeyStatus(keyStatus) }
}
