package app.sitedetails

import app.request.FindSiteRequest
import app.usecase.FindSiteErrorHandler
import app.usecase.FindSiteUseCase
import com.calnolix.networkrail.ui.site_details.SiteDetailViewModel
import kotlinx.coroutines.flow.flow

internal suspend fun findSiteCoroutine(viewModel: SiteDetailViewModel, siteId: String) {
    with (viewModel) {
        // The use case and its error handler share siteRepository, and every result reaches
        // FindSiteCollector.
        je.h_2(
            flow(FindSiteUseCase(siteRepository, FindSiteRequest(siteId), null)),
            FindSiteErrorHandler(siteRepository, null)
        ).collect(FindSiteCollector(viewModel))
    }
}
