/*
 * Gson model holding a nullable list of caller IDs and a nullable nextPage string.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class CallerIdListResponse(
    @field:SerializedName("caller_ids")
    val callerIds: List<CallerId>? = null,

    @field:SerializedName("nextPage")
    val nextPage: String? = null
)
