/*
 * Logs a site-alarm failure, then passes the same throwable and collector to the use case's
 * emitError.
 */
package app.usecase

import result.BaseResult
import timber.log.Timber
import app.model.SiteAlarm
import kotlinx.coroutines.flow.FlowCollector
import result.Result

class GetSiteAlarmsErrorHandler(
    private val useCase: app.usecase.GetSiteAlarmsUseCase
) {
    suspend operator fun invoke(collector: FlowCollector<BaseResult<List<SiteAlarm>>>, it: Throwable) {
        Timber.e(it)
        useCase.emitError(collector, it)
    }
}
