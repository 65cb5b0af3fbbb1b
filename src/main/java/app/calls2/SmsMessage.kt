/*
 * Gson maps an SMS message here, including its nested media and error, and fields stay null when
 * their keys are absent.
 */
package app.calls2

import com.google.gson.annotations.SerializedName

/**
 * The last three fields are vars with no SerializedName, so code can set the interaction id,
 * person name and start time on a message after parsing.
 */
data class SmsMessage(
    @SerializedName("resource_id") val resourceId: String? = null,
    val direction: String? = null,
    private val from: String? = null,
    private val to: String? = null,
    val body: String? = null,
    @SerializedName("network_state") private val networkState: String? = null,
    private val network: String? = null,
    @SerializedName("network_id") private val networkId: String? = null,
    @SerializedName("segment_count") private val segmentCount: Int? = null,
    private val state: String? = null,
    val media: List<SmsMedia>? = null,
    val timestamp: String? = null,
    @SerializedName("agent_mid") private val agentMid: Int? = null,
    val error: SmsError? = null,
    @SerializedName("agent_name") val agentName: String? = null,
    var interactionId: String? = null,
    var interactionPersonName: String? = null,
    var interactionStartTime: String? = null
)
