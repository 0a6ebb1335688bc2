/*
 * Builds a Continuation that, when resumed with Unit, starts a suspending lambda on a receiver
 * without going through a dispatcher, and reports the lambda's result to a completion
 * continuation. It relies on the standard library's internal continuation classes, which is why
 * visibility and cast warnings are suppressed. The caller must resume the returned continuation
 * exactly once to start the block. intercepted can wrap it with the context's dispatcher first.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

object CoroutineUtils {
    fun <R, T> createCoroutineUnintercepted(
        block: suspend R.() -> T,
        receiver: R,
        completion: Continuation<T>
    ): Continuation<Unit> {
        // probeCoroutineCreated gives debug probes a chance to track the coroutine and returns the
        // continuation to complete.
        val probeCompletion = probeCoroutineCreated(completion)
        // Compiled suspend lambdas extend BaseContinuationImpl and can create a fresh state
        // machine bound directly to the receiver and completion.
        return if (block is BaseContinuationImpl) {
            block.create(receiver, probeCompletion)
        } else {
            val context = probeCompletion.context
            // The first resume runs the block, the second passes its result through
            if (context === EmptyCoroutineContext) {
                // An empty context needs no interceptor, so the restricted base is enough; any
                // other context uses ContinuationImpl so that interception works.
                object : RestrictedContinuationImpl(probeCompletion as Continuation<Any?>) {
                    private var label = 0

                    override fun invokeSuspend(result: Result<Any?>): Any? {
                        // label 0 means not started, 1 means the block suspended and this resume
                        // carries its result, and 2 means done, so any further resume throws.
                        if (label != 0) {
                            if (label != 1) {
                                throw IllegalStateException("This coroutine had already completed")
                            }
                            label = 2
                            return result.getOrThrow()
                        }
                        label = 1
                        // If the starting resume carries an exception, it is rethrown here and the
                        // block never runs.
                        result.getOrThrow()
                        // The lambda is called as a plain two-argument function with the receiver
                        // and this continuation; it returns either its value or the suspension
                        // marker.
                        return (block as Function2<R, Continuation<Any?>, Any?>).invoke(receiver, this)
                    }
                }
            } else {
                object : ContinuationImpl(probeCompletion as Continuation<Any?>, context) {
                    private var label = 0

                    override fun invokeSuspend(result: Result<Any?>): Any? {
                        if (label != 0) {
                            if (label != 1) {
                                throw IllegalStateException("This coroutine had already completed")
                            }
                            label = 2
                            return result.getOrThrow()
                        }
                        label = 1
                        result.getOrThrow()
                        return (block as Function2<R, Continuation<Any?>, Any?>).invoke(receiver, this)
                    }
                }
            }
        }
    }

    /**
     * Only ContinuationImpl instances are intercepted; any other continuation is returned
     * unchanged.
     */
    fun <T> intercepted(continuation: Continuation<T>): Continuation<T> {
        return ((continuation as? ContinuationImpl)?.intercepted() ?: continuation) as Continuation<T>
    }
}
