package app.calls2

import com.google.gson.annotations.SerializedName as c_2

/**
 * All fields are mutable and default to null, so an instance can start empty and be filled in
 * later.
 */
data class SMSV2(

    @c_2(START_TIME)
    var startTime: String? = null,

    @c_2(TRACKING_NUMBER)
    private var trackingNumber: String? = null,

    @c_2(FORMATTED_SOURCE)
    private var formattedSource: String? = null,

    @c_2(SOURCE_NAME)
    private var sourceName: String? = null,

    @c_2(FORMATTED_TRACKING_NUMBER)
    private var formattedTrackingNumber: String? = null,

    @c_2(PERSON_EMAIL)
    private var personEmail: String? = null,

    @c_2(COMPANY_NAME)
    private var companyName: String? = null,

    var messages: List<SmsMessage>? = null
)
