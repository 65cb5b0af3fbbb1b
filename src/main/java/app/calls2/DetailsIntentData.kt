/*
 * Bundles optional interaction and number values with two flags defaulting to false and true.
 */
package app.calls2

data class DetailsIntentData(
    val outboundNumber: String? = null,
    val interactionRid: String? = null,
    val interactionState: String? = null,
    val companyChangedTo: String? = null,
    val isFromActiveCall: Boolean = false,
    val isSoftPhoneEnabled: Boolean = true
)
