/*
 * Logs a site-search failure, then delegates the throwable and collector to the use case's
 * emitError.
 */
package app.usecase

import result.BaseResult
import timber.log.Timber
import app.model.ListSite
import kotlinx.coroutines.flow.FlowCollector
import result.Result

class SearchSiteErrorHandler(
    private val useCase: app.usecase.SearchSiteUseCase
) {
    suspend operator fun invoke(collector: FlowCollector<BaseResult<List<ListSite>>>, it: Throwable) {
        Timber.e(it)
        useCase.emitError(collector, it)
    }
}
