package preferences

import android.content.SharedPreferences

/**
 * The app's preferences. Keys: ATLAS_URL (the key server's address), FIREBASE_TOKEN, CALNOLIX_ID
 * (the signed-in user) and REQUEST_STARTED (an entrance request was sent).
 */
class PreferencesManager(@JvmField val sharedPreferences: SharedPreferences) {

    fun markEntered(entered: Boolean) = sharedPreferences.edit().putBoolean("REQUEST_STARTED", entered).apply()
}
