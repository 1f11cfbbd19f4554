/*
 * Turns each search-site result into a UI state on the view model, replacing whatever state the
 * screen showed before.
 */
package app.selectsite

import com.calnolix.networkrail.ui.select_site.SelectSiteViewModel
import com.calnolix.networkrail.ui.select_site.SelectSiteViewModel.UiState
import kotlinx.coroutines.flow.FlowCollector
import result.BaseResult
import result.Result
import app.model.ListSite

internal class SearchSiteCollector(
    private val viewModel: SelectSiteViewModel
) : FlowCollector<BaseResult<List<ListSite>>>
{
    override suspend fun emit(value: BaseResult<List<ListSite>>) = Unit.also {
        when (value) {
            is Result.Error -> {
                viewModel.uiState.value = UiState.ShowError(value.apiError, value.apiMessage)
            }
            BaseResult.Idle -> {
                // An Idle result maps to SessionEnded rather than to an empty list or no change.
                viewModel.uiState.value = UiState.SessionEnded.INSTANCE
            }
            Result.Loading -> {
                viewModel.uiState.value = UiState.ShowProgress.INSTANCE
            }
            is Result.Success -> {
                // The site list goes through as emitted, so an empty list still gives ShowSites.
                viewModel.uiState.value = UiState.ShowSites(value.data)
            }
        }
    }
}
