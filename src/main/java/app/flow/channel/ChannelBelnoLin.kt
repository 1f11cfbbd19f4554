/*
 * Builds a producer channel from a ChannelFlow's capacity and overflow settings, starts a
 * coroutine around it whose body is ChannelBelnoLinToFun, and hands that coroutine to the
 * collector through ge.i_2.b. invoke makes a fresh instance via create, which stores the coroutine
 * scope, then calls invokeSuspend. State 0 does all the setup, and state 1 is reached only when
 * that hand-off suspends and later resumes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.flow.channel

import ge.a0_2
import ie.a_2
import ie.l_2
import ie.n_2
import ie.s_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class ChannelBelnoLin(
    completion: Continuation<Any?>?,
    private val collector: je.e_2<Any?>,
    private val channelFlow: ChannelFlow<Any?>
) : SuspendLambda(2, completion), Function2<a0_2, Continuation<Any?>, Any?> {
    private var label = 0
    private var scope: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        val producerChannel: a_2<Any?>
        var defaultOverflow:Boolean = false
        when (this.label) {
            0 -> {
                result.throwOnFailure()
                val coroutineScope = scope as a0_2
                val collector: je.e_2<Any?> = this.collector
                val context = channelFlow.context
                var capacity = channelFlow.capacity
                // A capacity of -3 is handled exactly like -2 from here on, so it takes the -2
                // branch below.
                if (capacity == -3) {
                    capacity = -2
                }
                val onBufferOverflow = channelFlow.onBufferOverflow
                val collectToFun = ChannelBelnoLinToFun(channelFlow, null)

                // The channel implementation depends on the capacity and the overflow mode
                when (capacity){
                    -2->  {
                        producerChannel = ie.d<Any?>(if(onBufferOverflow == 1) ie.e_2.a_2.b else 1,
                            onBufferOverflow, null
                        )
                    }
                    -1->{
                        // The error message treats overflow mode 1 as the default, so capacity -1
                        // with any other mode throws before any coroutine is started.
                        defaultOverflow = onBufferOverflow == 1;
                        if(!defaultOverflow){
                            throw IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow")

                        }else{
                            producerChannel = ie.k_2<Any?>(null)

                        }


                    }
                    0-> {
                        // With capacity 0, mode 1 gets s_2, and any other mode gets ie.d with
                        // capacity 1 and that mode.
                        producerChannel = if(onBufferOverflow == 1) s_2<Any?>(null) else  ie.d<Any?>(1, onBufferOverflow, null)
                    }
                    Int.MAX_VALUE->{
                        producerChannel = l_2<Any?>(null)
                    }


                else ->{
                    // For example, capacity 1 with mode 2 yields ie.k_2, while capacity 5 with
                    // mode 2 yields ie.d(5, 2, null).
                    producerChannel = if (capacity == 1 && onBufferOverflow == 2) ie.k_2<Any?>(null) else  ie.d<Any?>(capacity, onBufferOverflow, null)
                }
                }
                // The scope stored by create and the flow's context are first combined by
                // ag.p_2.f, and the result is wrapped together with producerChannel.
                val undispatchedCoroutine = n_2<Any?>(
                    ag.p_2.f(coroutineScope, context), producerChannel
                )
                // The coroutine is passed to j0 along with collectToFun, whose body runs
                // channelFlow.collectTo on the receiver it is given.
                undispatchedCoroutine.j0(3, undispatchedCoroutine, collectToFun)
                // The label is set before the call so that a resume after suspension enters branch
                // 1 instead of rebuilding the channel.
                this.label = 1
                if (ge.i_2.b(
                        collector,
                        undispatchedCoroutine,
                        true,
                        this
                    ) === suspended
                ) {
                    return suspended
                }
            }
            // This branch is reached only on resume; it rethrows any failure and otherwise falls
            // through to return Unit.
            1-> {
                result.throwOnFailure()
            }
            else-> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine".toString())
            }
        }
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit?> {
        // Each call gets a new instance with the same collector and channelFlow, its own scope and
        // label 0.
        val continuation =ChannelBelnoLin(completion as Continuation<Any?>, collector, channelFlow)
        continuation.scope = value
        return continuation as Continuation<Unit?>
    }

    override fun invoke(p1: a0_2, p2: Continuation<Any?>): Any? {
        return (create(p1,p2) as ChannelBelnoLin).invokeSuspend(Result.success(Unit));

    }
}
