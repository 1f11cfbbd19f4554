/*
 * Root of the Result kinds; Idle, typed Nothing, fits every BaseResult<T>.
 */
package result

abstract class BaseResult<out T> {

    object Idle : BaseResult<Nothing>()
}
