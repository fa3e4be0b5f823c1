/*
 * Runs a suspending block right away in the calling thread instead of dispatching it.
 * startCoroutineUndispatched reports the block's outcome to a given continuation.
 * runCoroutineOrSuspend runs the block as the body of a ScopeCoroutine and returns its value,
 * throws its failure, or returns COROUTINE_SUSPENDED. The file-level suppression allows calls into
 * kotlinx.coroutines internals.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

// Runs the block directly in the caller's thread and resumes the completion unless the block suspended.
@Suppress("UNCHECKED_CAST")
fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    // Debug probes may wrap the completion; the wrapped one is what the block gets and what is
    // resumed.
    val actualCompletion = probeCoroutineCreated(completion)
    val result: Any? = try {
        val context = completion.context
        // Installs the completion context's thread-context elements for the call; the finally
        // restores them even if the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            (this as (R, Continuation<T>) -> Any?).invoke(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWithException(e)
        return
    }
    // A suspended block resumes actualCompletion itself later, so resuming here too would resume
    // it twice.
    if (result == COROUTINE_SUSPENDED) return
    actualCompletion.resume(result as T)
}

@Suppress("UNCHECKED_CAST")
internal fun <T, R> runCoroutineOrSuspend(coroutine: ScopeCoroutine<T>, receiver: R, block: suspend R.() -> T): Any? {
    val result: Any? = try {
        (block as (R, Continuation<T>) -> Any?).invoke(receiver, coroutine)
    } catch (e: Throwable) {
        // Wrapped instead of thrown so the failure passes through makeCompletingOnce like any
        // result.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }

    // Completes the coroutine; it stays suspended while children are still running.
    val state = coroutine.makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN)
        return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) {
        throw state.cause
    } else {
        // Otherwise the final state is unboxed into the block's plain value for the caller.
        return state.unboxState()
    }
}
