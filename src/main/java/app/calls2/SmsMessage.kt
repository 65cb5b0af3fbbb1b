package app.calls2

import com.google.gson.annotations.SerializedName as c_2

data class SmsMessage(
    @c_2("resource_id") val resourceId: String? = null,
    val direction: String? = null,
    private val from: String? = null,
    private val to: String? = null,
    val body: String? = null,
    @c_2("network_state") private val networkState: String? = null,
    private val network: String? = null,
    @c_2("network_id") private val networkId: String? = null,
    @c_2("segment_count") private val segmentCount: Int? = null,
    private val state: String? = null,
    val media: List<SmsMedia>? = null,
    val timestamp: String? = null,
    @c_2("agent_mid") private val agentMid: Int? = null,
    val error: SmsError? = null,
    @c_2("agent_name") val agentName: String? = null,
    var interactionId: String? = null,
    var interactionPersonName: String? = null,
    var interactionStartTime: String? = null
)
