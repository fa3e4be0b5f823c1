/*
 * Wraps a plain suspending lambda in a two-step state machine with no context of its own, so it
 * runs under the completion's context. The first resume calls the lambda with this object as its
 * continuation. The second resume hands back the lambda's result, and any resume after that
 * throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine.intrinsics

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

@Suppress("UNCHECKED_CAST")
internal class CreateCoroutineNoContext<R, T>(
    completion: Continuation<T>,
    private val block: suspend R.() -> T,
    private val receiver: R
) : RestrictedContinuationImpl(completion as Continuation<Any?>) {
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (label) {
            0 -> {
                label = 1
                // A failure passed to the very first resume is rethrown before the lambda ever
                // runs.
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
