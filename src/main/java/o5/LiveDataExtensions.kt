package o5

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Emits the latest pair of values once both sources have a value, and again whenever either
 * changes.
 */
fun <A, B> combineLatest(first: LiveData<A>, second: LiveData<B>): LiveData<Pair<A, B>> {
    val result = MediatorLiveData<Pair<A, B>>()
    val update = {
        val a = first.value
        val b = second.value
        if (a != null && b != null) {
            result.value = Pair(a, b)
        }
    }
    result.addSource(first) { update() }
    result.addSource(second) { update() }
    return result
}
