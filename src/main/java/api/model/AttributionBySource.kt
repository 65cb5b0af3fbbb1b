/*
 * Gson model wrapping a nullable list of attribution metrics under "metrics".
 */
package api.model

import com.google.gson.annotations.SerializedName

data class AttributionBySource(
    @field:SerializedName("metrics")
    val metrics: List<AttributionMetric>? = null
)
