/*
 * A fold step that reduces a context to 0, its only ThreadContextElement, or the number of such
 * elements.
 */
package app.threadcontext

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

object ThreadCountFolder : Function2<Any?, CoroutineContext.Element, Any?> {
    override fun invoke(countOrElement: Any?, element: CoroutineContext.Element): Any? {
        if (element !is ThreadContextElement<*>) return countOrElement
        // slow path -- count thread context elements
        val count = if (countOrElement is Int) countOrElement else 1
        // Starting from 0, the first element is returned as itself. A second element sees a
        // non-Int, so the count is 1 and the result is 1 + 1 = 2.
        return if (count == 0) element else count + 1
    }
}
