package iseo

import app.connection.ConnectionException
import callback.NamedItem
import callback.ResultListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch
import logging.AuthLog

/**
 * Takes the first key the scan reports: stops the scan, connects the key and reports it found,
 * or reports why it could not be connected.
 */
class ScanCallback(
    private val manager: IseoSdkManagerImpl,
    private val producerScope: ProducerScope<Any>
) : ResultListener {

    override fun onStart() {
        producerScope.trySend(IseoEvent.Searching)
    }

    override fun onResult(item: NamedItem) {
        // Results of other keys that the scan reported before it stopped are not taken.
        if (manager.namedItem != null) return
        manager.namedItem = item
        producerScope.launch(Dispatchers.IO) {
            try {
                manager.protocol?.cancelTask()
                manager.keyDevice = manager.keyService!!.connectKey(item)
                producerScope.send(IseoEvent.Connected)
                producerScope.send(IseoEvent.KeyFound(item.name))
                producerScope.send(IseoEvent.Completed)
            } catch (connectionException: ConnectionException) {
                AuthLog.error("connectKey error - ${ConnectionErrors.describe(connectionException.errorCode)}")
                manager.sendKeyValidationError(producerScope = producerScope, errorCode = connectionException.errorCode)
            }
        }
    }
}
