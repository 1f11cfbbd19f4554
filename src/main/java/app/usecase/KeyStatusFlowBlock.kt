package app.usecase

import app.request.SearchRequest
import iseo.IseoEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The body of KeyStatusSource.keyStatusFlow: asks the key SDK for the request's events and emits
 * each one as its key status.
 */
class KeyStatusFlowBlock(
    private val request: SearchRequest,
    private val source: KeyStatusSource,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?
) : suspend (FlowCollector<KeyStatusSource.KeyStatusEvent>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<KeyStatusSource.KeyStatusEvent>) {
        source.iseoSdkManager.events(request.type, request.activity, request.param).collect { event ->
            if (event is IseoEvent) {
                suspendCoroutineUninterceptedOrReturn<Any?> { KeyStatusSource.emitEvent(collector, event, it) }
            }
        }
    }
}
