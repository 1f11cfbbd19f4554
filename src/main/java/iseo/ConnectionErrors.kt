package iseo

/**
 * Names of the key service's error codes, for the log.
 */
object ConnectionErrors {
    private val NAMES = arrayOf(
        "GENERIC", "V364_MALFORMED_URL", "CONTEXT_ERROR", "V364_NO_CONNECTION", "V364_UNREACHABLE",
        "ENROLL_ERROR", "KEY_NOT_FOUND", "KEY_ERROR", "KEY_CONNECTION_FAIL", "KEY_BOOTLOADER_MODE",
        "BT_OFF", "VALIDATION_NULL_RESULT", "INVALID_INIT_CODE", "DEVICE_ALREADY_INITIALIZED"
    )

    @JvmStatic
    fun describe(errorCode: Int): String = NAMES.getOrElse(errorCode - 1) { "UNKNOWN($errorCode)" }
}
