package callbacks;

import java.util.Map;

/**
 * How a client authenticates its requests.
 */
public interface SettingsCallback {
    void onSend();

    Map getAuthHeaders(String partialKey);
}
