/*
 * Runs a keep-key-alive search and passes each key status it emits to handleKeyStatus.
 */
package validatekey

import app.request.SearchRequest
import com.calnolix.networkrail.ui.validate_key.ValidateKeyViewModel
import iseo.SearchKeyType

internal suspend fun ValidateKeyViewModel.keepKeyAlive() {
    keyStatusSource.keyStatusFlow(SearchRequest(SearchKeyType.KEEP_KEY_ALIVE))
        .collect { keyStatus -> handleKeyStatus(keyStatus) }
}
