/*
 * Gson model of the home tab payload, gathering seven dashboard sections, each read from its
 * snake_case JSON key.
 */
package api.model

import com.google.gson.annotations.SerializedName

/**
 * Every section is nullable and defaults to null, so callers must check each one before use.
 */
data class HomeTabData(
    @SerializedName("attribution_by_source")
    val attributionBySource: AttributionBySource? = null,
    @SerializedName("calls_by_number")
    val callsByNumber: CallsByNumber? = null,
    @SerializedName("first_time_callers")
    val firstTimeCallers: FirstTimeCallers? = null,
    @SerializedName("recent_activity")
    val recentActivity: RecentActivity? = null,
    @SerializedName("call_status")
    val callStatus: CallStatus? = null,
    @SerializedName("total_calls")
    val totalCalls: TotalCalls? = null,
    @SerializedName("unanswered_calls")
    val unansweredCalls: UnansweredCalls? = null
)
