package api.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * When metrics is not given it stays null, which differs from an empty list.
 */
data class AttributionBySource(
    @field:c_2("metrics")
    val metrics: List<AttributionMetric>? = null
)
