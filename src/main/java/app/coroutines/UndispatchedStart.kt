@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally as a0_2
import kotlinx.coroutines.TimeoutCancellationException as x2_2
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * Starts a coroutine that runs on the calling thread until its first suspension point,
 * with the completion's thread context installed while it runs.
 * 
 * @param completion The continuation for handling completion
 */
public fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(
    receiver: R, 
    completion: Continuation<T>
) {
    // Results go to the returned continuation, not directly to completion.
    val actualCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // The value from updateThreadContext goes back to restoreThreadContext in finally, so it
        // is restored even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (error: Throwable) {
        // A throw during start is delivered to the completion instead of the caller. The return
        // skips the success path below.
        actualCompletion.resumeWith(Result.failure(error))
        return
    }
    
    // A suspended block resumes the completion itself later, so resuming here too would complete
    // it twice.
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(result as T))
    }
}

/**
 * Runs the block in this coroutine and returns its unboxed result,
 * or COROUTINE_SUSPENDED when it has not completed yet
 */
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(
    receiver: R, 
    block: suspend R.() -> T
): Any? {
    val outcome = try {
        // A throw becomes an a0_2 so it passes through makeCompletingOnce like any other outcome.
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (failure: Throwable) {
        a0_2(failure)
    }
    
    if (outcome === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    
    // Check if completed immediately
    val settled = makeCompletingOnce(outcome)
    
    if (settled === COMPLETING_WAITING_CHILDREN) {
        return COROUTINE_SUSPENDED
    }
    
    return when (settled) {
        is a0_2 -> throw settled.cause
        else -> settled.unboxState()
    }
}

/**
 * Same as startUndispatchedOrReturn, except that a timeout of this coroutine itself
 * returns the block's outcome instead of being thrown
 */
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturnIgnoreTimeout(
    receiver: R, 
    block: suspend R.() -> T
): Any? {
    val outcome = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (failure: Throwable) {
        a0_2(failure)
    }
    
    if (outcome === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    
    val settled = makeCompletingOnce(outcome)
    
    return when (settled) {
        COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
        is a0_2 -> {
            val error = settled.cause
            // Only an x2_2 whose coroutine is this one is absorbed. One from any other coroutine is
            // rethrown.
            if (error is x2_2 && error.coroutine === this) {
                // If the block itself failed, its own exception is thrown rather than the x2_2.
                // Otherwise the raw outcome returns without unboxState.
                if (outcome is a0_2) {
                    throw outcome.cause
                }
                outcome
            } else {
                throw error
            }
        }
        else -> settled.unboxState()
    }
}
