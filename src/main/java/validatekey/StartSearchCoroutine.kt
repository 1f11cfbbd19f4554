package validatekey

import app.request.SearchRequest
import com.calnolix.networkrail.ui.validate_key.ValidateKeyViewModel
import iseo.SearchKeyParam
import iseo.SearchKeyType

class StartSearchCoroutine(
    private val view: ValidateKeyViewModel,
    private val key: String
): suspend () -> Unit {

    override suspend fun invoke() {
        view.run {
            // Qualified because inside view.run a bare key would resolve to the view model's own
            // key.
            val request = SearchRequest(SearchKeyType.SEARCH_KEY, param = SearchKeyParam(atlas = this@StartSearchCoroutine.key))
            keyStatusSource.keyStatusFlow(request).collect {
                handleKeyStatus(it)
            }
        }
    }
}
