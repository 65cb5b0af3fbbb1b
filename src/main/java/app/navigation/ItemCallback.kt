/*
 * Declares a generic single-method callback that hands back one result item of type T.
 */
package app.navigation

import app.calls2.FileUploadConfig

fun interface ItemCallback<T> {
    fun onResult(item: T)
}
