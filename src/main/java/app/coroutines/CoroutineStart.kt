@file:OptIn(InternalCoroutinesApi::class)

package app.coroutines

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

/**
 * Resumes this continuation through its dispatcher in a cancellable way
 * 
 * @param completion Receives the failure if resuming throws
 */
public fun Continuation<Unit>.startCoroutine(completion: Continuation<*>) {
    // On failure the completion is resumed with the error and the caller also gets it rethrown.
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (error: Throwable) {
        failCompletion(completion, error)
    }
}

/**
 * Starts a coroutine using cancellable semantics
 * 
 * @param receiver The receiver for the coroutine invocation
 * @param completion Receives the result, or the failure if starting throws
 */
public fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
    receiver: R, 
    completion: Continuation<T>
) =
    runSafely(completion) {
        // The body does not run on this call. It starts only when the context's dispatcher resumes
        // it.
        createCoroutineUnintercepted(receiver, completion)
            .intercepted()
            .resumeCancellableWith(Result.success(Unit))
    }

/**
 * Runs the block; a failure is reported to the completion and rethrown
 */
private inline fun runSafely(completion: Continuation<*>, block: () -> Unit) {
    try {
        block()
    } catch (error: Throwable) {
        failCompletion(completion, error)
    }
}

/**
 * Resumes the completion with the failure, then rethrows it
 */
private fun failCompletion(completion: Continuation<*>, error: Throwable) {
    // The completion is resumed before the rethrow, so it sees the failure even if the caller
    // catches it.
    completion.resumeWith(Result.failure(error))
    throw error
}
