/*
 * Runs the suspending block on value directly, without launching a coroutine or switching context.
 */
package app.belnolin

suspend fun <T> collectFlowCoroutine(value:T, block:suspend (T)-> Unit) = block(value)
