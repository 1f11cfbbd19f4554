/*
 * Turns a numeric validation error code into at most one event on the given collector, so callers
 * can forward a raw code without knowing the event types. Most codes become IseoEvent.Error with a
 * matching IseoError, and code 11 becomes IseoEvent.Idle instead.
 */
package iseo

import app.model.IseoError
import kotlinx.coroutines.flow.FlowCollector

// Validation error codes are matched in declaration order, starting at 1.
internal suspend fun IseoSdkManagerImpl.handleValidationError(
    errorCode: Int,
    collector: FlowCollector<IseoEvent>
) {
    // A code outside 1 to 14, such as 0 or 15, reaches the else branch, and the collector receives
    // no event at all.
    when (errorCode) {
        1 -> {
            collector.emit(IseoEvent.Error(IseoError.GENERIC))
        }

        2 -> {
            collector.emit(IseoEvent.Error(IseoError.V364_MALFORMED_URL))
        }

        3 -> {
            collector.emit(IseoEvent.Error(IseoError.CONTEXT_ERROR))
        }

        4 -> {
            collector.emit(IseoEvent.Error(IseoError.V364_NO_CONNECTION))
        }

        5 -> {
            collector.emit(IseoEvent.Error(IseoError.V364_UNREACHABLE))
        }

        6 -> {
            collector.emit(IseoEvent.Error(IseoError.ENROLL_ERROR))
        }

        7 -> {
            collector.emit(IseoEvent.Error(IseoError.KEY_NOT_FOUND))
        }

        8 -> {
            collector.emit(IseoEvent.Error(IseoError.KEY_ERROR))
        }

        9 -> {
            collector.emit(IseoEvent.Error(IseoError.KEY_CONNECTION_FAIL))
        }

        10 -> {
            collector.emit(IseoEvent.Error(IseoError.KEY_BOOTLOADER_MODE))
        }

        // Code 11 is not reported as an error; the collector sees the idle state instead.
        11 -> {
            collector.emit(IseoEvent.Idle)
        }

        12 -> {
            collector.emit(IseoEvent.Error(IseoError.VALIDATION_NULL_RESULT))
        }

        13 -> {
            collector.emit(IseoEvent.Error(IseoError.INVALID_INIT_CODE))
        }

        14 -> {
            collector.emit(IseoEvent.Error(IseoError.DEVICE_ALREADY_INITIALIZED))
        }

        else -> Unit
    }
}
