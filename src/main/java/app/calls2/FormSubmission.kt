/*
 * Builds a form submission from a Gson JsonObject, which may be null, by reading five string
 * values by their JSON keys.
 */
package app.calls2

import app.calls.ApiResults
import com.google.gson.JsonObject

class FormSubmission (
    json: JsonObject?
) {
    /**
     * Code outside this class can read it, but only this class assigns it.
     */
    var submitted_at = ""
        private set
    private var url = ""
    private var source = ""
    private var landing = ""
    private var formatted_customer_phone_number = ""

    init {
        submitted_at = ApiResults.getString(json, "submitted_at")
        url = ApiResults.getString(json, "url")
        source = ApiResults.getString(json, "source")
        landing = ApiResults.getString(json, "landing")
        formatted_customer_phone_number = ApiResults.getString(json, "formatted_customer_phone_number")
    }
}
