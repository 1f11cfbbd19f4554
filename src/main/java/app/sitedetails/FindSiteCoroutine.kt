package app.sitedetails

import app.request.FindSiteRequest
import app.usecase.FindSiteUseCase
import com.calnolix.networkrail.ui.site_details.SiteDetailViewModel

internal suspend fun findSiteCoroutine(viewModel: SiteDetailViewModel, siteId: String) {
    with (viewModel) {
        // The use case, with its own error handling, hands every result to FindSiteCollector.
        FindSiteUseCase(findSiteByIdUseCase).execute(FindSiteRequest(siteId)).collect(FindSiteCollector(viewModel))
    }
}
