package app.selectsite

import app.request.SearchSiteRequest
import com.calnolix.networkrail.ui.select_site.SelectSiteViewModel

internal suspend fun searchSiteCoroutine(viewModel: SelectSiteViewModel, query: String) {
    with (viewModel) {
        // The use case's flow, with its own error handling, goes to SearchSiteCollector.
        searchSiteUseCase.execute(SearchSiteRequest(query)).collect(SearchSiteCollector(viewModel))
    }
}
