package app.calls2

import com.google.gson.annotations.SerializedName as c_2

/**
 * Used as the data class for available tags API response.
 */
data class AvailableTags(

    @c_2("available_tags")
    var availableTags: List<AvailableTag>? = null,

    var nextPage: String? = null
)
