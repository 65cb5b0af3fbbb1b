/*
 * Declares a generic single-method callback that delivers one value of type T.
 */
package app.navigation

import app.calls2.Interaction

fun interface ValueCallback<T> {
    fun onValue(item: T)
}
