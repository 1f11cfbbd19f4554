package app.usecase

import app.log.AuthLog
import app.model2.SiteAlarm
import kotlinx.coroutines.flow.FlowCollector
import result.Result

class GetSiteAlarmsExecute3(
    private val useCase: app.usecase.GetSiteAlarmsUseCase
) {
    /**
     * Logs the throwable, then emits it to the collector as an error result.
     */
    suspend operator fun invoke(collector: FlowCollector<Result<List<SiteAlarm>>>, it: Throwable) {
        AuthLog.logger.logException(it)
        useCase.emitError(collector, it)
    }
}
