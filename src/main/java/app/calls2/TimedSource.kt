/*
 * Reads a start time and a private formatted source from an API object.
 */
package app.calls2

import app.calls.ApiResults
import com.google.gson.JsonObject

class TimedSource(json: JsonObject) {
    val startTime = ApiResults.getString(json, "start_time")
    private val formattedSource = ApiResults.getString(json, FORMATTED_SOURCE)
}
