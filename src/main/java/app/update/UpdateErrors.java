/*
 * Maps update error codes 1 to 8 to their names.
 */
package app.update;

public final class UpdateErrors {

    public static String describe(int code) {
        if (code == 1) {
            return "GENERIC";
        } else if (code == 2) {
            return "DEVICE_BOOT_CONNECTION_FAIL";
        } else if (code == 3) {
            return "FIRMWARE_FILE_ERROR";
        } else if (code == 4) {
            return "SAME_VERSION";
        } else if (code == 5) {
            return "TRANSPORT_PROTOCOL_ERROR";
        } else if (code == 6) {
            return "UPDATE_FAIL";
        } else if (code == 7) {
            return "CONTEXT_ERROR";
        } else if (code == 8) {
            return "V364_NO_CONNECTION";
        } else {
            // Any other code, including 0 and negatives, yields the four-letter string "null"
            // rather than a null reference.
            return "null";
        }
    }
}
