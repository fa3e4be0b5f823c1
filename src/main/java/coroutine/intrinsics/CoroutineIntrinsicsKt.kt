/*
 * Builds a raw continuation for a suspending lambda with a receiver, and unwraps interception for
 * a continuation. A compiler-generated lambda (a BaseContinuationImpl) creates its own
 * continuation. Any other lambda is wrapped in one of the two state-machine classes, chosen by
 * whether the completion's context is EmptyCoroutineContext.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine.intrinsics

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

// Creates a coroutine from a suspending lambda without intercepting its continuation.
@Suppress("UNCHECKED_CAST")
fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    val probeCompletion = probeCoroutineCreated(completion)
    val result: Continuation<*> = if (this is BaseContinuationImpl)
        create(receiver, probeCompletion)
    else {
        val context = probeCompletion.context
        if (context === EmptyCoroutineContext)
            CreateCoroutineNoContext(probeCompletion, this, receiver)
        else
            CreateCoroutineWithContext(probeCompletion, context, this, receiver)
    }

    return result as Continuation<Unit>
}

/**
 * Only a ContinuationImpl can carry an interceptor, so it returns that object's intercepted form;
 * any other continuation is returned as it is.
 */
@Suppress("UNCHECKED_CAST")
fun <T> intercepted(continuation: Continuation<T>): Continuation<T>
    = ((continuation as? ContinuationImpl)?.intercepted() ?: continuation) as Continuation<T>
