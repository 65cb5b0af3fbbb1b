package app.calls2

import com.google.gson.annotations.SerializedName as c_2

/**
 * Used as the data class which holds tag data info.
 *
 */
data class AvailableTag(

    var color: String? = null,

    @c_2("created_at")
    var createdAt: String? = null,

    var id: Int? = null,

    var name: String? = null,

    @c_2("owner_id")
    var ownerId: Int? = null,

    @c_2("owner_type")
    var ownerType: String? = null,

    var initialSelectedValue: Boolean = false,

    var isSelected: Boolean = false
)
