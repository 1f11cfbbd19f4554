/*
 * Returns the Android secure ID, cut to at most 12 characters.
 */
package device.id;

import android.provider.Settings;

import device.source.DeviceIdSource;

import platform.context.AppContextHolder;
import platform.context.IdException;

public final class AndroidIdProvider implements DeviceIdSource {
    public final String getDeviceId() throws IdException {
        String androidId = Settings.Secure.getString(AppContextHolder.getContext().getContentResolver(), "android_id");
        // For example, a 16-character ID yields its first 12 characters; shorter IDs are returned
        // unchanged.
        return androidId.length() > 12 ? androidId.substring(0, 12) : androidId;
    }
}
