package shared

import kotlinx.coroutines.delay

/**
 * Waits used by the key SDK.
 */
object CoroutineSupport {
    /** Lets a freshly connected key settle before it is talked to. */
    suspend fun pause() = delay(500)
}
