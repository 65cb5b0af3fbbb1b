/*
 * Holds the dialer settings for one interaction as a value object, with hand-written equality,
 * hashing and string form, so two instances with the same five field values compare equal.
 */
package app.calls

class DialerInfo(val outboundNumber: String?,
                 val interactionRid: String?,
                 val dialerType: String,
                 val isFormInteraction: Boolean = false,
                 val isSoftPhoneEnabled: Boolean = false) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DialerInfo) return false

        if (outboundNumber != other.outboundNumber) return false
        if (interactionRid != other.interactionRid) return false
        if (dialerType != other.dialerType) return false
        if (isFormInteraction != other.isFormInteraction) return false
        if (isSoftPhoneEnabled != other.isSoftPhoneEnabled) return false

        return true
    }

    /**
     * Nullable fields use Kotlin's Any?.hashCode(), which returns 0 for null. Fields are folded
     * with the 31 multiplier in declaration order and cover the same fields equals compares.
     */
    override fun hashCode(): Int {
        var result = outboundNumber.hashCode()
        result = 31 * result + interactionRid.hashCode()
        result = 31 * result + dialerType.hashCode()
        result = 31 * result + isFormInteraction.hashCode()
        result = 31 * result + isSoftPhoneEnabled.hashCode()
        return result
    }

    override fun toString(): String {
        return "DialerInfo(outboundNumber=$outboundNumber, interactionRid=$interactionRid, dialerType=$dialerType, isFormInteraction=$isFormInteraction, isSoftPhoneEnabled=$isSoftPhoneEnabled)"
    }


}
