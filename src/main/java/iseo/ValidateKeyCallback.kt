package iseo

import kotlinx.coroutines.channels.ProducerScope

/**
 * Told by the key service when the validation turns into a key firmware update; the validation
 * waits for it.
 */
class ValidateKeyCallback(private val producerScope: ProducerScope<Any>) : FirmwareUpdateListener {
    override fun onUpdateStart() {
        producerScope.trySend(IseoEvent.Paused)
    }
}
