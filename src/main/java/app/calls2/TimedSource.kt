package app.calls2

import app.calls.ApiResults
import com.google.gson.JsonObject as n_2

/**
 * Both fields are read once from the JSON when the object is built and never change.
 */
class TimedSource(json: n_2) {
    val startTime = ApiResults.getString(json, "start_time")
    private val formattedSource = ApiResults.getString(json, FORMATTED_SOURCE)
}
