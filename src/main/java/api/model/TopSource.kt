package api.model

import com.google.gson.annotations.SerializedName

/**
 * One row of the top-sources list; both fields may be missing.
 */
data class TopSource(
    @SerializedName("name")
    val name: String? = null,

    @SerializedName("count")
    val count: Int? = null
)
