/*
 * Declares a single-method callback that receives a Gson JsonObject event, possibly null.
 */
package app.navigation

import com.google.gson.JsonObject

fun interface EventCallback {
    fun onEvent(event: JsonObject?)
}
