/*
 * Suspends while the app-version flow, fetched with a null argument, feeds each result to
 * AppUpdateCollector.
 */
package app.selectsite

import com.calnolix.networkrail.ui.select_site.SelectSiteViewModel

internal suspend fun checkAppUpdatesCoroutine(viewModel: SelectSiteViewModel) {
    viewModel.checkAppUpdatesUseCase.fetch(null).collect(AppUpdateCollector(viewModel))
}
