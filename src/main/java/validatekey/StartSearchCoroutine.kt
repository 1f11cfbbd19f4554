/*
 * Builds a key search request for the given atlas URL and passes each key status emitted by the
 * view model's status source to its handler, suspending until that flow ends.
 */
package validatekey

import app.request.SearchRequest
import com.calnolix.networkrail.ui.validate_key.ValidateKeyViewModel
import iseo.SearchKeyParam
import iseo.SearchKeyType

class StartSearchCoroutine(
    private val viewModel: ValidateKeyViewModel,
    private val atlasUrl: String
): suspend () -> Unit {

    override suspend fun invoke() {
        viewModel.run {
            val request = SearchRequest(SearchKeyType.SEARCH_KEY, param = SearchKeyParam(atlas = atlasUrl))
            keyStatusSource.keyStatusFlow(request).collect {
                handleKeyStatus(it)
            }
        }
    }
}
