package app.calls

import com.google.gson.JsonObject

object OverlayUtils {
    /**
     * Handles a failed request's body and status the way every request error is handled.
     */
    @JvmStatic
    fun render(response: JsonObject?, statusCode: Int) {
        ApiResults.handleError(response, statusCode)
    }
}
