package app.request

import android.app.Activity
import iseo.SearchKeyParam
import iseo.SearchKeyType
import result.Request

/**
 * A key status request: what the key SDK is to do, the activity that starts the SDK (INIT), and
 * the atlas server's address for a search.
 */
class SearchRequest(
    val type: SearchKeyType,
    val activity: Activity? = null,
    val param: SearchKeyParam? = null
) : Request()
