package iseo

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch

/**
 * Reports whether a key waits at this phone's encoder, each time the atlas server is polled.
 */
class PollingListener(
    private val producerScope: ProducerScope<Any>,
    private val encoderId: Int,
    private val manager: IseoSdkManagerImpl
) : app.listener.PollingListener {

    override fun onPoll(encoderId: Int, keyAvailable: Boolean) {
        if (encoderId == this.encoderId) {
            producerScope.trySend(IseoEvent.KeyAvailability(keyAvailable))
        }
    }

    override fun onPollingError(errorCode: Int) {
        producerScope.launch {
            manager.sendKeyValidationError(producerScope = producerScope, errorCode = errorCode)
        }
    }
}
