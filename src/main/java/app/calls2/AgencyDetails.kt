/*
 * Gson maps the snake_case JSON keys onto these agency properties, and any key missing from the
 * JSON leaves its property null.
 */
package app.calls2

import com.google.gson.annotations.SerializedName

data class AgencyDetails(
    @SerializedName("has_trial") val hasTrial : Boolean? = null,
    @SerializedName("has_zuora_account") private val hasZuoraAccount : Boolean? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("nextPage") private val nextPage: String? = null,
)
