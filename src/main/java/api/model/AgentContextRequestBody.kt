/*
 * Gson-mapped request body with three optional flags, each null unless set. Its companion turns a
 * JSON feature-flag array into a set of names.
 */
package api.model

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

data class AgentContextRequestBody(
    @field:SerializedName("offline")
    val offline: Boolean? = null,

    @field:SerializedName("unavailable")
    val unavailable: Boolean? = null,

    @field:SerializedName("check_active_calls")
    val checkActiveCalls: Boolean? = null
) {
    companion object {
        /**
         * The names in a feature-flag array such as ["mobile_disable_softphone"]; elements that
         * are not strings are skipped.
         */
        @JvmStatic
        fun fromArray(array: JsonArray): Set<String> {
            // A HashSet drops repeats, so ["a","a"] yields one name, and an empty array yields an
            // empty set.
            val names = HashSet<String>()
            for (element in array) {
                if (element.isJsonPrimitive && element.asJsonPrimitive.isString) {
                    names.add(element.asString)
                }
            }
            return names
        }
    }
}
