/*
 * Runs channelFlow.collectTo on a producer scope as a two-state suspend lambda. invoke first
 * builds a copy through create so the scope is set, then invokeSuspend makes the call once. It
 * returns Unit if the call finishes right away and otherwise passes the suspension on, finishing
 * later in state 1.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.flow.channel

import ie.o_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Suspend lambda that hands its receiver to channelFlow.collectTo; ChannelBelnoLin builds it
 * with a null completion.
 */
class ChannelBelnoLinToFun : SuspendLambda, Function2<o_2<Any?>, Continuation<Unit?>, Any?> {
    private var label = 0
    private var scope: Any? = null
    private val channelFlow: ChannelFlow<Any?>

    constructor(channelFlow: ChannelFlow<Any?>, completion: Continuation<Any?>?) : super(2, completion) {
        this.channelFlow = channelFlow
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit?> {
        // The instance built with a null completion has no scope, so the actual work always runs
        // on this copy.
        val continuation =  ChannelBelnoLinToFun(channelFlow, completion as Continuation<Any?>)

        continuation.scope = value


        return continuation as Continuation<Unit?>
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        when(label) {
            0-> {
                result.throwOnFailure()
                val producerScope = scope as o_2<Any?>
                // The label is set before collectTo so that a resume after suspension enters
                // branch 1 and does not call it a second time.
                label = 1
                return if (channelFlow.collectTo(producerScope, this) !== suspended) {

                   Unit

                }else  suspended

            }
            1-> {
                // On resume, any failure from collectTo is rethrown here; otherwise the lambda
                // completes with Unit.
                result.throwOnFailure()
                return Unit
            }
            else-> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine".toString())
            }
        }
    }

    override fun invoke(p1: o_2<Any?>, p2: Continuation<Unit?>): Any? {
        return (create(p1,p2)as ChannelBelnoLinToFun).invokeSuspend(Result.success(Unit));
    }


}
