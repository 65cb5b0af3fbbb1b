/*
 * Holds one page of SMS interactions plus the total page count, both nullable.
 */
package app.calls2

import com.google.gson.annotations.SerializedName

data class SmsInteractions(
    @SerializedName("total_pages") val totalPages: Int? = null,
    @SerializedName("sms_interactions") val smsInteractions: List<SmsInteraction>? = null,
)
