package app.calls2

import com.google.gson.annotations.SerializedName

/**
 * Used as the data class for call info V2 API.
 */
data class CallV2(
    @SerializedName("tracking_number")
    var trackingNumber: String? = null,

    @SerializedName("source_name")
    var sourceName: String? = null,

    @SerializedName("agent_name")
    var agentName: String? = null,

    @SerializedName("customer_phone_number")
    var customerPhoneNumber: String? = null,

    @SerializedName("formatted_source")
    var formattedSource: String? = null,

    @SerializedName("formatted_tracking_number")
    var formattedTrackingNumber: String? = null,

    @SerializedName("start_time")
    var startTime: String? = null,

    var transcription: String? = null,

    @SerializedName("recording_mp3")
    var recordingURL: String? = null,

    @SerializedName("recording_wave_form_dark")
    var recordingWavFormDark: String? = null,

    @SerializedName("recording_wave_form_light")
    var recordingWavFormLight: String? = null,

    var duration: Int? = null,

    @SerializedName("recording_duration")
    var recordingDuration: Int? = null
)
