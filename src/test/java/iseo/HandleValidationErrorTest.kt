/*
 * Runs each key validation error code from 1 to 14 through the SDK manager and KeyStatusSource
 * under Robolectric. Each code must end as an ErrorEvent with the listed IseoError, or as Idle for
 * code 11. One error's user-facing text is also read from the app's resources.
 */
package iseo

import android.bluetooth.BluetoothManager
import android.location.LocationManager
import app.model.IseoError
import app.usecase.KeyStatusSource
import app.usecase.KeyStatusSource.KeyStatusEvent
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@RunWith(RobolectricTestRunner::class)
class HandleValidationErrorTest {

    @Test
    fun theKeyServiceErrorCodesShowTheirIseoErrors() {
        val app = RuntimeEnvironment.getApplication()
        val manager = IseoSdkManagerImpl(app.getSystemService(BluetoothManager::class.java)!!, app.getSystemService(LocationManager::class.java)!!)
        // This list is indexed by code - 1, so the null at index 10 belongs to code 11, which is
        // checked as Idle instead.
        val expected = listOf(
            IseoError.GENERIC, IseoError.V364_MALFORMED_URL, IseoError.CONTEXT_ERROR, IseoError.V364_NO_CONNECTION,
            IseoError.V364_UNREACHABLE, IseoError.ENROLL_ERROR, IseoError.KEY_NOT_FOUND, IseoError.KEY_ERROR,
            IseoError.KEY_CONNECTION_FAIL, IseoError.KEY_BOOTLOADER_MODE, null, IseoError.VALIDATION_NULL_RESULT,
            IseoError.INVALID_INIT_CODE, IseoError.DEVICE_ALREADY_INITIALIZED
        )
        for (code in 1..14) {
            // the error as the key screen gets it: the SDK's event through KeyStatusSource's mapping
            val status = runBlocking {
                // single() fails when the flow emits nothing or more than one value, so each code
                // must map to exactly one KeyStatusEvent.
                flow<KeyStatusEvent> {
                    // Each event is passed to emitEvent with the flow's collector and the
                    // continuation given explicitly. Whatever emitEvent returns, a value or the
                    // suspended marker, goes back to the coroutine.
                    channelFlow<Any> { manager.sendKeyValidationError(this, code) }.collect { event ->
                        suspendCoroutineUninterceptedOrReturn<Any?> { KeyStatusSource.emitEvent(this, event as IseoEvent, it) }
                    }
                }.single()
            }
            if (code == 11) {
                assertEquals(KeyStatusEvent.Idle.INSTANCE, status)
            } else {
                // For any code but 11, the cast throws and fails the test if the status is not an
                // ErrorEvent.
                assertEquals(expected[code - 1], (status as KeyStatusEvent.ErrorEvent).error)
            }
        }
        assertEquals("The key server cannot be reached.", IseoError.V364_UNREACHABLE.getDescription(app))
    }
}
