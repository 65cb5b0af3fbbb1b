package app.calls2

import com.google.gson.annotations.SerializedName

/**
 * Used as the data class for available tags API response.
 */
data class AvailableTags(

    @SerializedName("available_tags")
    var availableTags: List<AvailableTag>? = null,

    var nextPage: String? = null
)
