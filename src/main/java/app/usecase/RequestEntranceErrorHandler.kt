package app.usecase

import kotlinx.coroutines.flow.FlowCollector
import result.BaseResult
import timber.log.Timber

/**
 * Builds the catch handler for entrance-request flows: it logs the throwable, then hands it to
 * apiError in the collector's scope.
 */
internal fun RequestEntranceUseCase.RequestEntranceErrorHandler(): suspend FlowCollector<BaseResult<Any?>>.(Throwable) -> Unit = { cause: Throwable ->
    Timber.e(cause)
    apiError(cause)
}
