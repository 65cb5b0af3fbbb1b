package app.calls2

import com.google.gson.annotations.SerializedName as c_2

/**
 * Used as the data class for call info V2 API.
 */
data class CallV2(
    @c_2("tracking_number")
    var trackingNumber: String? = null,

    @c_2("source_name")
    var sourceName: String? = null,

    @c_2("agent_name")
    var agentName: String? = null,

    @c_2("customer_phone_number")
    var customerPhoneNumber: String? = null,

    @c_2("formatted_source")
    var formattedSource: String? = null,

    @c_2("formatted_tracking_number")
    var formattedTrackingNumber: String? = null,

    @c_2("start_time")
    var startTime: String? = null,

    var transcription: String? = null,

    @c_2("recording_mp3")
    var recordingURL: String? = null,

    @c_2("recording_wave_form_dark")
    var recordingWavFormDark: String? = null,

    @c_2("recording_wave_form_light")
    var recordingWavFormLight: String? = null,

    var duration: Int? = null,

    @c_2("recording_duration")
    var recordingDuration: Int? = null
)
