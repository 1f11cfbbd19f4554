package app.threadcontext

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

@JvmField
val noThreadElements = ThreadSentinel("NO_THREAD_ELEMENTS")

/*
 * Restores the thread state returned by prepareThreadState
 */
@Suppress("UNCHECKED_CAST")
fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    // prepareThreadState returns this sentinel when the context holds no thread context elements.
    if (oldState === noThreadElements) return // very fast path when nothing to do
    // slow path
    val threadState = oldState as? Settings2
    if (threadState != null) {
        // Restoring in reverse order of updating unwinds nested elements like a stack.
        for (index in threadState.elements.indices.reversed()) {
            threadState.elements[index]!!.A(threadState.values[index])
        }
        return
    }
    // slow path
    (context.fold(null, ThreadElementFinder) as ThreadContextElement<Any?>).A(oldState)
}

@Suppress("UNCHECKED_CAST")
fun prepareThreadState(context: CoroutineContext, branch: Any?): Any? {
    var _countOrElement = branch
    // A null branch is computed by fold. The result is 0, the single element itself, or an Int
    // count of 2 or more.
    if (_countOrElement == null) _countOrElement = context.fold(0, ThreadCountFolder)!!
    return when {
        _countOrElement == 0 -> noThreadElements // very fast path when nothing to do
        _countOrElement is Int -> {
            // slow path -- use fold
            context.fold(Settings2(context, _countOrElement), ThreadStateUpdater)
        }
        else -> // slow path -- single element
            (_countOrElement as ThreadContextElement<Any?>).updateThreadContext(context)
    }
}
