package app.selectsite

import app.model.AppVersionRequirement
import com.calnolix.networkrail.ui.select_site.SelectSiteViewModel
import com.calnolix.networkrail.ui.select_site.SelectSiteViewModel.UiState
import kotlinx.coroutines.flow.FlowCollector
import result.Result

internal class AppUpdateCollector(
    private val viewModel: SelectSiteViewModel
) : FlowCollector<Result<AppVersionRequirement>>
{
    /**
     * Only a Success carrying both versions acts; errors, other results and partial data leave
     * uiState unchanged.
     */
    override suspend fun emit(value: Result<AppVersionRequirement>) = Unit.also {
        (value as? Result.Success)
            ?.data
            ?.takeIf { it.currentAppVersion != null && it.requiredAppVersion != null }
            ?.also {
                // A required version above the installed one takes precedence over a newer
                // current version.
                when {
                    // The takeIf above guarantees both versions are non-null here. The comparison
                    // is strict, so exactly the installed version does not match.
                    it.requiredAppVersion!! > viewModel.checkAppUpdatesUseCase.installedVersion -> {
                        viewModel.uiState.value = UiState.ShowUpdateRequired.INSTANCE
                    }
                    // For example, installed 1.2.0: required 1.2.0 with current 1.3.0 gives
                    // ShowUpdateAvailable, while required 1.3.0 gives ShowUpdateRequired whatever the current version is.
                    it.currentAppVersion!! > viewModel.checkAppUpdatesUseCase.installedVersion -> {
                        viewModel.uiState.value = UiState.ShowUpdateAvailable.INSTANCE
                    }
                    else -> Unit
                }
            }
    }
}
