package app.usecase

import app.model.KeyOwner
import kotlinx.coroutines.flow.FlowCollector
import result.BaseResult
import timber.log.Timber

/**
 * Builds the catch handler for key-assignment flows: it logs the throwable, then hands it to
 * apiError in the collector's scope.
 */
internal fun GetKeyAssignmentInfoUseCase.KeyAssignmentInfoErrorHandler(): suspend FlowCollector<BaseResult<KeyOwner>>.(Throwable) -> Unit = { cause: Throwable ->
    Timber.e(cause)
    apiError(cause)
}
