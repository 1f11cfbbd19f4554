package result

import app.errors.ApiError

abstract class Result<out T> : BaseResult<T>() {

    /**
     * The output of toString has the form "Error(apiError=X, apiMessage=Y)".
     */
    data class Error(@JvmField val apiError: ApiError, @JvmField val apiMessage: String?) : Result<Nothing>()

    /**
     * Loading has no state, so one shared instance serves everywhere.
     */
    object Loading : Result<Nothing>()

    data class Success<out T>(@JvmField val data: T) : Result<T>()
}
