/*
 * A fold step that calls each ThreadContextElement's updateThreadContext and stores the element
 * and the returned old value at the accumulator's next index.
 */
package app.threadcontext

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

@Suppress("UNCHECKED_CAST")
object ThreadStateUpdater : Function2<Any?, CoroutineContext.Element, Any?> {
    override fun invoke(currentState: Any?, element: CoroutineContext.Element): Any? {
        val state = currentState as Settings2
        if (element is ThreadContextElement<*>) {
            val oldValue = element.updateThreadContext(state.context)
            state.values[state.index] = oldValue
            state.elements[state.index] = element as ThreadContextElement<Any?>
            // The index advances only on matching elements, so the arrays need one slot per such
            // element.
            state.index++
        }
        return state
    }
}
