/*
 * Recent activity section of the home tab, wrapping a nullable interactions list.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class RecentActivity(
    @SerializedName("interactions")
    val interactions: List<Interaction>? = null
)
