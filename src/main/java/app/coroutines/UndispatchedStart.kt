@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlinx.coroutines.a0_2
import kotlinx.coroutines.g2_2
import kotlinx.coroutines.internal.f0_2
import kotlinx.coroutines.internal.z_2
import kotlinx.coroutines.x2_2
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
        // The value from f0_2.c goes back to f0_2.a in finally, so it is restored even when the
        // block throws.
        val oldValue = f0_2.c(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            f0_2.a(context, oldValue)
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
internal fun <T, R> z_2<T>.startUndispatchedOrReturn(
    receiver: R, 
    block: suspend R.() -> T
): Any? {
    val outcome = try {
        // A throw becomes an a0_2 so it passes through p0 like any other outcome.
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (failure: Throwable) {
        a0_2(failure)
    }
    
    if (outcome === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    
    // Check if completed immediately
    val settled = p0(outcome)
    
    if (settled === g2_2.b) {
        return COROUTINE_SUSPENDED
    }
    
    return when (settled) {
        is a0_2 -> throw settled.a
        else -> g2_2.h(settled)
    }
}

/**
 * Same as startUndispatchedOrReturn, except that a timeout of this coroutine itself
 * returns the block's outcome instead of being thrown
 */
internal fun <T, R> z_2<T>.startUndispatchedOrReturnIgnoreTimeout(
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
    
    val settled = p0(outcome)
    
    return when (settled) {
        g2_2.b -> COROUTINE_SUSPENDED
        is a0_2 -> {
            val error = settled.a
            // Only an x2_2 whose f is this coroutine is absorbed. One from any other coroutine is
            // rethrown.
            if (error is x2_2 && error.f === this) {
                // If the block itself failed, its own exception is thrown rather than the x2_2.
                // Otherwise the raw outcome returns without g2_2.h.
                if (outcome is a0_2) {
                    throw outcome.a
                }
                outcome
            } else {
                throw error
            }
        }
        else -> g2_2.h(settled)
    }
}
