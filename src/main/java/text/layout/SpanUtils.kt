/*
 * Detect a class's spans with nextSpanTransition: starting one before start lets a span at start
 * count, and any result short of the limit means one was found.
 */
package text.layout

import android.text.Spanned

fun Spanned.hasSpan(clazz: Class<*>): Boolean {
    val afterFirstRemoteSpan = nextSpanTransition(-1, length, clazz)

    return afterFirstRemoteSpan != length
}

fun Spanned.hasSpanInRange(clazz: Class<*>, start: Int, end: Int): Boolean {
    val afterFirstRemoteSpan = nextSpanTransition(start - 1, end, clazz)

    return afterFirstRemoteSpan != end
}
