/*
 * Logs a failure through AuthLog, then emits it onto the collector via the use case's emitError
 * extension.
 */
package app.usecase

import app.log.AuthLog
import kotlinx.coroutines.flow.FlowCollector
import result.BaseResult

open class KeyAssignmentErrorCoroutine(private val useCase: RequestEntranceUseCase) {
    suspend operator fun invoke(collector: FlowCollector<BaseResult<*>>, error: Throwable) {
        AuthLog.logger.logException(error)
        with(useCase) { collector.emitError(error) }
    }

}
