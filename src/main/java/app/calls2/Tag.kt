/*
 * Holds a tag's id, name and color, each nullable when read from JSON.
 */
package app.calls2

import com.google.gson.annotations.SerializedName

data class Tag(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("color") val color: String? = null
)
