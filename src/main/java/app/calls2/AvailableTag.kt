package app.calls2

import com.google.gson.annotations.SerializedName

/**
 * Used as the data class which holds tag data info.
 *
 */
data class AvailableTag(

    var color: String? = null,

    @SerializedName("created_at")
    var createdAt: String? = null,

    var id: Int? = null,

    var name: String? = null,

    @SerializedName("owner_id")
    var ownerId: Int? = null,

    @SerializedName("owner_type")
    var ownerType: String? = null,

    var initialSelectedValue: Boolean = false,

    var isSelected: Boolean = false
)
