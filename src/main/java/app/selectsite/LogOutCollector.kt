package app.selectsite

import com.calnolix.networkrail.ui.select_site.SelectSiteViewModel
import com.calnolix.networkrail.ui.select_site.SelectSiteViewModel.UiState
import kotlinx.coroutines.flow.FlowCollector

internal class LogOutCollector(
    private val viewModel: SelectSiteViewModel
) : FlowCollector<Any?>
{
    /**
     * The emitted value is ignored, so any emission, including null, sets LoggedOut.
     */
    override suspend fun emit(value: Any?) = Unit.also {
        viewModel.uiState.value = UiState.LoggedOut.INSTANCE
    }
}
