/*
 * Builds a map from agency mid to agency name out of a JSON array of agency objects; null or
 * non-array input leaves it empty.
 */
package api.model

import app.calls.ApiResults
import com.google.gson.JsonElement
import com.google.gson.JsonObject

class AgencyDirectory(json: JsonElement?) {

    companion object

    val agencyNames = HashMap<String, String>()

    init {
        if (json != null && json.isJsonArray) {
            for (element in json.asJsonArray) {
                val obj = element as JsonObject
                val mid = ApiResults.getString(obj, "agency_user_mid")
                val name = ApiResults.getString(obj, "name")
                // A repeated mid keeps the last name, and a null mid or name throws
                // NullPointerException.
                agencyNames[mid!!] = name!!
            }
        }
    }
}
