package app.usecase

import app.log.AuthLog
import app.model2.ListSite
import kotlinx.coroutines.flow.FlowCollector
import result.Result

class SearchSiteExecute3(
    private val useCase: app.usecase.SearchSiteUseCase
) {
    /**
     * Logs the throwable, then emits it to the collector as an error result.
     */
    suspend operator fun invoke(collector: FlowCollector<Result<List<ListSite>>>, it: Throwable) {
        AuthLog.logger.logException(it)
        useCase.emitError(collector, it)
    }
}
