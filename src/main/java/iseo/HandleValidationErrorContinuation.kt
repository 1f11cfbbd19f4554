package iseo

import app.model2.IseoError
import kotlinx.coroutines.flow.FlowCollector

// Validation error codes are matched in declaration order, starting at 1.
internal suspend fun IseoSdkManagerImpl.handleValidationError(
    errorCode: Int,
    collector: FlowCollector<ValidationEvent>
) {
    // Codes outside 1..14 emit nothing, so the collector gets no event for them.
    when (errorCode) {
        1 -> {
            collector.emit(ValidationEvent.Error(IseoError.GENERIC))
        }

        2 -> {
            collector.emit(ValidationEvent.Error(IseoError.V364_MALFORMED_URL))
        }

        3 -> {
            collector.emit(ValidationEvent.Error(IseoError.CONTEXT_ERROR))
        }

        4 -> {
            collector.emit(ValidationEvent.Error(IseoError.V364_NO_CONNECTION))
        }

        5 -> {
            collector.emit(ValidationEvent.Error(IseoError.V364_UNREACHABLE))
        }

        6 -> {
            collector.emit(ValidationEvent.Error(IseoError.ENROLL_ERROR))
        }

        7 -> {
            collector.emit(ValidationEvent.Error(IseoError.KEY_NOT_FOUND))
        }

        8 -> {
            collector.emit(ValidationEvent.Error(IseoError.KEY_ERROR))
        }

        9 -> {
            collector.emit(ValidationEvent.Error(IseoError.KEY_CONNECTION_FAIL))
        }

        10 -> {
            collector.emit(ValidationEvent.Error(IseoError.KEY_BOOTLOADER_MODE))
        }

        // Code 11 is the only one reported as a return to Idle rather than as an Error.
        11 -> {
            collector.emit(ValidationEvent.Idle)
        }

        12 -> {
            collector.emit(ValidationEvent.Error(IseoError.VALIDATION_NULL_RESULT))
        }

        13 -> {
            collector.emit(ValidationEvent.Error(IseoError.INVALID_INIT_CODE))
        }

        14 -> {
            collector.emit(ValidationEvent.Error(IseoError.DEVICE_ALREADY_INITIALIZED))
        }

        else -> Unit
    }
}
