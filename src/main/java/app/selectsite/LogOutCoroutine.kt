package app.selectsite

import com.calnolix.networkrail.ui.select_site.SelectSiteViewModel

internal suspend fun logOutCoroutine(viewModel: SelectSiteViewModel) {
    // Suspends until the log-out flow (getRequest) completes, and each emission goes to LogOutCollector.
    viewModel.authManager.getRequest().collect(LogOutCollector(viewModel))
}
