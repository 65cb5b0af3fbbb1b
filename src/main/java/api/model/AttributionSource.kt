package api.model

import com.google.gson.annotations.SerializedName

/**
 * One slice of the attribution chart; both fields may be missing.
 */
data class AttributionSource(
    @SerializedName("name")
    val name: String? = null,

    @SerializedName("count")
    val count: Int? = null
)
