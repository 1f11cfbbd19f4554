package app.coroutine

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun suspendAndThrow(e: Exception) {
    // Suspends and rethrows the exception after a dispatch on the default dispatcher.
    suspendCoroutineUninterceptedOrReturn<Unit> { c ->
        Dispatchers.Default.dispatch(c.context, Runnable { c.intercepted().resumeWithException(e) })
        COROUTINE_SUSPENDED
    }
}
