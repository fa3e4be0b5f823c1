/*
 * Works like the no-context wrapper, but keeps the completion's context as a ContinuationImpl, so
 * intercepted() can dispatch it through that context's interceptor. The first resume invokes the
 * lambda and the second returns its result. Any later resume throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine.intrinsics

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

@Suppress("UNCHECKED_CAST")
internal class CreateCoroutineWithContext<R, T>(
    completion: Continuation<T>,
    completionContext: CoroutineContext,
    private val block: suspend R.() -> T,
    private val receiver: R
) : ContinuationImpl(completion as Continuation<Any?>, completionContext) {
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (label) {
            0 -> {
                // The label is advanced before the call, so a resume that arrives after the lambda
                // suspends takes branch 1 instead of restarting it.
                label = 1
                result.throwOnFailure()
                (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
            }
            1 -> {
                label = 2
                result.throwOnFailure()
                result.getOrThrow() // On completion with result
            }
            else -> error("This coroutine had already completed")
        }
    }
}
