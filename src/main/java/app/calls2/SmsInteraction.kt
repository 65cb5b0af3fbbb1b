/*
 * Gson maps an SMS interaction here, and most properties are private, so id, personName and the
 * nested sms are the only public view.
 */
package app.calls2

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin gives this class a no-argument constructor and keys
 * missing from the JSON stay null; details is typed List<Any>, so its elements carry no specific
 * type.
 */
data class SmsInteraction(
    val id: String? = null,
    @SerializedName("resource_id") private val resourceId: String? = null,
    @SerializedName("company_id") private val companyId: Int? = null,
    @SerializedName("network_id") private val networkId: String? = null,
    @SerializedName("interacted_state") private val interactedState: String? = null,
    @SerializedName("interacted_type") private val interactedType: String? = null,
    @SerializedName("person_name") val personName: String? = null,
    @SerializedName("agent_name") private val agentName: String? = null,
    val sms: SMSV2? = null,
    private val reviewed: Boolean? = null,
    @SerializedName("person_id") private val personId: String? = null,
    @SerializedName("interaction_visual") private val interactionVisual: String? = null,
    @SerializedName("customer_phone_number") private val customerPhoneNumber: String? = null,
    @SerializedName("tracking_number") private val trackingNumber: String? = null,
    private val details: List<Any>? = null,
    private val call: CallV2? = null
)
