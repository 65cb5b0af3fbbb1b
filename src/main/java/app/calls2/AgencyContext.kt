/*
 * Holds the agency's call waiting flag, parsed by Gson and null when absent.
 */
package app.calls2

import com.google.gson.annotations.SerializedName

data class AgencyContext(
    @SerializedName("agency_call_waiting_availability")
    var isCallWaitingEnabled: Boolean? = null
)
