/*
 * Gson-mapped SMS conversation: start time, tracking and source details, contact email, company
 * name and messages. Only startTime and messages are public; messages has no SerializedName, so
 * Gson matches its field name.
 */
package app.calls2

import com.google.gson.annotations.SerializedName

data class SMSV2(

    @SerializedName(START_TIME)
    var startTime: String? = null,

    @SerializedName(TRACKING_NUMBER)
    private var trackingNumber: String? = null,

    @SerializedName(FORMATTED_SOURCE)
    private var formattedSource: String? = null,

    @SerializedName(SOURCE_NAME)
    private var sourceName: String? = null,

    @SerializedName(FORMATTED_TRACKING_NUMBER)
    private var formattedTrackingNumber: String? = null,

    @SerializedName(PERSON_EMAIL)
    private var personEmail: String? = null,

    @SerializedName(COMPANY_NAME)
    private var companyName: String? = null,

    var messages: List<SmsMessage>? = null
)
