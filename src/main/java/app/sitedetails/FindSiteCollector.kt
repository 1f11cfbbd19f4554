/*
 * Turns each result of a site lookup into one uiState of the site detail screen, so the screen
 * always shows the latest emission. findSiteCoroutine drives it by collecting the FindSiteUseCase
 * flow into it.
 */
package app.sitedetails

import app.model.Site
import com.calnolix.networkrail.ui.site_details.SiteDetailViewModel
import com.calnolix.networkrail.ui.site_details.SiteDetailViewModel.UiState
import kotlinx.coroutines.flow.FlowCollector
import result.BaseResult
import result.Result

internal class FindSiteCollector(
    private val viewModel: SiteDetailViewModel
) : FlowCollector<BaseResult<Site>>
{
    /**
     * Progress shown on Loading stays until Idle, an error or a site replaces uiState.
     */
    override suspend fun emit(value: BaseResult<Site>) = Unit.also {
        when (value) {
            is Result.Error -> {
                // apiError and apiMessage are forwarded unchanged.
                viewModel.uiState.value = UiState.ShowError(value.apiError, value.apiMessage)
            }
            // Idle ends the session instead of leaving uiState unchanged.
            BaseResult.Idle -> {
                viewModel.uiState.value = UiState.SessionEnded.INSTANCE
            }
            Result.Loading -> {
                viewModel.uiState.value = UiState.ShowProgress.INSTANCE
            }
            is Result.Success -> {
                // The site is passed on as emitted, with no checks here.
                viewModel.uiState.value = UiState.ShowSite(value.data)
            }
        }
    }
}
