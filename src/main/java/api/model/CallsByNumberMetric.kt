/*
 * Gson model for one metric entry: a string id, a name, and current and previous integers, all
 * nullable.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class CallsByNumberMetric(
    @field:SerializedName("current")
    val current: Int? = null,

    @field:SerializedName("id")
    val id: String? = null,

    @field:SerializedName("name")
    val name: String? = null,

    @field:SerializedName("previous")
    val previous: Int? = null
)
