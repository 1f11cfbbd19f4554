package app.selectsite

import app.request.SearchSiteRequest
import app.usecase.SearchSiteErrorHandler
import app.usecase.SearchSiteUseCase
import com.calnolix.networkrail.ui.select_site.SelectSiteViewModel
import kotlinx.coroutines.flow.flow

internal suspend fun searchSiteCoroutine(viewModel: SelectSiteViewModel, query: String) {
    with (viewModel) {
        // The use case flow and SearchSiteErrorHandler share siteRepository and go to je.h_2
        // together before SearchSiteCollector receives results.
        je.h_2(
            flow(
                SearchSiteUseCase(
                    siteRepository,
                    SearchSiteRequest(query),
                    null
                )
            ),
            SearchSiteErrorHandler(siteRepository, null)
        ).collect(SearchSiteCollector(viewModel))
    }
}
