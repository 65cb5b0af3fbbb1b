package api.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields default to null, so a missing list differs from an empty one.
 */
data class CallerIdListResponse(
    @field:c_2("caller_ids")
    val callerIds: List<CallerId>? = null,

    @field:c_2("nextPage")
    val nextPage: String? = null
)
