package iseo

import android.app.Activity
import kotlinx.coroutines.flow.Flow

/**
 * The key SDK: each request type gives a flow of IseoEvents.
 */
interface IseoSdkManager {
    fun events(type: SearchKeyType, activity: Activity?, param: SearchKeyParam?): Flow<Any>
}
