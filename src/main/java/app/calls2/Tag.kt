package app.calls2

import com.google.gson.annotations.SerializedName as c_2

/**
 * All three fields default to null, so a tag may lack its id, name or color.
 */
data class Tag(
    @c_2("id") val id: Int? = null,
    @c_2("name") val name: String? = null,
    @c_2("color") val color: String? = null
)
