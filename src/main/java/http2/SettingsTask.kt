package http2

import java.io.IOException

internal class SettingsTask(
        private val owner: Http2Connection.ReaderRunnable,
        private val settings: Settings
) : () -> Unit {

    /**
     * Always false here, so incoming settings are merged over the current peer settings instead of
     * replacing them.
     */
    private val clearPrevious: Boolean = false

    override operator fun invoke() {
        val connection = owner.connection

        var newSettings = settings
        var delta = 0L
        var streams: Array<Http2Stream>? = null

        // Note: we're right inside writer here to get these two actions to be atomic!
        synchronized(connection.writer) {
            synchronized(connection) {
                val oldSettings = connection.peerSettings
                if (!clearPrevious) {
                    val finalNewSettings = Settings()
                    finalNewSettings.merge(oldSettings)
                    finalNewSettings.merge(newSettings)
                    newSettings = finalNewSettings
                }
                // With an old window of 65535 and a new one of 32768, delta is -32767 and each
                // stream's window shrinks by that much.
                delta = newSettings.initialWindowSize.toLong() - oldSettings.initialWindowSize // May be negative.
                if (delta != 0L && !connection.streams.isEmpty()) {
                    // Streams are copied under the lock so their windows can be adjusted after it
                    // is released.
                    streams = connection.streams.values.toTypedArray()
                }
                connection.peerSettings = newSettings
                connection.settingsListenerQueue.execute(" onSettings${connection.connectionName}") {
                    connection.listener.onSettings(connection, newSettings)
                }
            }
            try {
                connection.writer.applyAndAckSettings(newSettings)
            } catch (e: IOException) {
                // A failed acknowledgement fails the whole connection.
                connection.failConnection(e)
            }

        }

        // Because we've released the lock, the writer thread might be concurrently applying
        // new settings! That's OK. We won't make any writes to the writer based on the result of
        // adjusting windows.
        if (streams != null) {
            for (stream in streams!!) {
                synchronized(stream) {
                    // Each stream's window is changed under that stream's own lock; waiting
                    // writers are woken only when it grows.
                    stream.writeBytesMaximum += delta
                    // Wake writers waiting for more window.
                    if (delta > 0L) {
                        (stream as Object).notifyAll()
                    }
                }
            }
        }
    }
}
