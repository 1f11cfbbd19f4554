package app.selectsite

import com.calnolix.networkrail.ui.select_site.SelectSiteViewModel

internal suspend fun logOutCoroutine(viewModel: SelectSiteViewModel) {
    // Suspends until the log-out flow (logOut) completes, and each emission goes to LogOutCollector.
    viewModel.authManager.logOut().collect(LogOutCollector(viewModel))
}
