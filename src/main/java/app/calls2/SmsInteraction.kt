package app.calls2

import com.google.gson.annotations.SerializedName as c_2

/**
 * All properties default to null, so an instance can be built with no arguments. Only id,
 * personName and sms are public, but private ones still count in equals, hashCode and toString.
 */
data class SmsInteraction(
    val id: String? = null,
    @c_2("resource_id") private val resourceId: String? = null,
    @c_2("company_id") private val companyId: Int? = null,
    @c_2("network_id") private val networkId: String? = null,
    @c_2("interacted_state") private val interactedState: String? = null,
    @c_2("interacted_type") private val interactedType: String? = null,
    @c_2("person_name") val personName: String? = null,
    @c_2("agent_name") private val agentName: String? = null,
    val sms: SMSV2? = null,
    private val reviewed: Boolean? = null,
    @c_2("person_id") private val personId: String? = null,
    @c_2("interaction_visual") private val interactionVisual: String? = null,
    @c_2("customer_phone_number") private val customerPhoneNumber: String? = null,
    @c_2("tracking_number") private val trackingNumber: String? = null,
    private val details: List<Any>? = null,
    private val call: CallV2? = null
)
