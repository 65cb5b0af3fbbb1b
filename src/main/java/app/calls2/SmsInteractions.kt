package app.calls2

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields may be null, so callers must handle a missing page count or list.
 */
data class SmsInteractions(
    @c_2("total_pages") val totalPages: Int? = null,
    @c_2("sms_interactions") val smsInteractions: List<SmsInteraction>? = null,
)
