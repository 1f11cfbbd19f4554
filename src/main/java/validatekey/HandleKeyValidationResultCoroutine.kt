/*
 * Runs a key search that skips the firmware update and passes every reported key status to
 * handleKeyStatus.
 */
package validatekey

import app.request.SearchRequest
import com.calnolix.networkrail.ui.validate_key.ValidateKeyViewModel
import iseo.SearchKeyType

internal suspend fun ValidateKeyViewModel.handleKeyValidationResult() {
    keyStatusSource.keyStatusFlow(SearchRequest(SearchKeyType.SKIP_FW_UPDATE))
        .collect { keyStatus -> handleKeyStatus(keyStatus) }
}
