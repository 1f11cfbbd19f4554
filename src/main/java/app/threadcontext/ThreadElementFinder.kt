/*
 * A fold step, started from null, that keeps the first ThreadContextElement met in fold order, or
 * null if there is none.
 */
package app.threadcontext

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

object ThreadElementFinder : Function2<Any?, CoroutineContext.Element, Any?> {
    override fun invoke(found: Any?, element: CoroutineContext.Element): Any? =
        if (found != null) found else element as? ThreadContextElement<*>
}
