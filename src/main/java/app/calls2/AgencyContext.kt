package app.calls2

import com.google.gson.annotations.SerializedName as c_2

/**
 * The nullable Boolean keeps an unset value apart from an explicit false.
 */
data class AgencyContext(
    @c_2("agency_call_waiting_availability")
    var isCallWaitingEnabled: Boolean? = null
)
