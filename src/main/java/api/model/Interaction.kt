/*
 * Gson model of one interaction entry, as listed in RecentActivity, with every field nullable and
 * defaulting to null.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class Interaction(
    @SerializedName("disposition")
    val disposition: String? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("interacted_at")
    val interactedAt: String? = null,
    @SerializedName("person_name")
    val personName: String? = null,
    @SerializedName("person_rid")
    val personRid: String? = null,
    @SerializedName("tracker_mid")
    val trackerMid: Int? = null,
    @SerializedName("tracker_name")
    val trackerName: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("additional_info")
    val additionalInfo: String? = null,
)
