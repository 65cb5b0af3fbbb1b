/*
 * Holds one voice call's details, optionally tied to an incoming CallInvite, and lets them travel
 * between Android components as a Parcelable. Equality, hashing and toString are written by hand
 * over all twelve constructor properties, so a new property must be added to each of them. It must
 * also go into writeToParcel and createFromParcel at the same position, because Parcel values are
 * read back purely by order.
 */
package app.calls2

import android.os.Parcel
import android.os.Parcelable
import app.calls.CallState
import com.twilio.voice.CallInvite
import java.io.Serializable

class CallData(
    val callInvite: CallInvite?,
    val interactionId: String?,
    val phoneNumberText: String?,
    val sourceText: String?,
    var state: CallState?,
    var isDisplayedInHoldBanner: Boolean = false,
    var networkId: String? = null,
    var outboundCallerIdText: String? = null,
    var startTime: Long = 0,
    var callIdKey: String? = null,
    var isAnswered: Boolean = false,
    var companyId: String? = null
) : Parcelable, Serializable {

    /**
     * Every property takes part, including mutable ones such as state and isAnswered, so the
     * result for the same two objects changes when those fields are reassigned.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CallData) return false

        if (callInvite != other.callInvite) return false
        if (interactionId != other.interactionId) return false
        if (phoneNumberText != other.phoneNumberText) return false
        if (sourceText != other.sourceText) return false
        if (state != other.state) return false
        if (isDisplayedInHoldBanner != other.isDisplayedInHoldBanner) return false
        if (networkId != other.networkId) return false
        if (outboundCallerIdText != other.outboundCallerIdText) return false
        if (startTime != other.startTime) return false
        if (callIdKey != other.callIdKey) return false
        if (isAnswered != other.isAnswered) return false
        if (companyId != other.companyId) return false
        return true
    }

    /**
     * Uses the same fields as equals, folded with the multiplier 31, so objects that are equal
     * always get equal hashes; a null field adds 0.
     */
    override fun hashCode(): Int {
        var result = callInvite?.hashCode() ?: 0
        result = 31 * result + (interactionId?.hashCode() ?: 0)
        result = 31 * result + (phoneNumberText?.hashCode() ?: 0)
        result = 31 * result + (sourceText?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + isDisplayedInHoldBanner.hashCode()
        result = 31 * result + (networkId?.hashCode() ?: 0)
        result = 31 * result + (outboundCallerIdText?.hashCode() ?: 0)
        result = 31 * result + startTime.hashCode()
        result = 31 * result + (callIdKey?.hashCode() ?: 0)
        result = 31 * result + isAnswered.hashCode()
        result = 31 * result + (companyId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CallData(callInvite=$callInvite, interactionId=$interactionId, phoneNumberText=$phoneNumberText, sourceText=$sourceText, state=$state, isDisplayedInHoldBanner=$isDisplayedInHoldBanner, networkId=$networkId, outboundCallerIdText=$outboundCallerIdText, startTime=$startTime, callIdKey=$callIdKey, answered=$isAnswered, companyId=$companyId)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(callInvite, flags)
        dest.writeString(interactionId)
        dest.writeString(phoneNumberText)
        dest.writeString(sourceText)
        // A non-null state is written as 1 followed by its enum name, while a null state is
        // written as a lone 0, so the reader must check that int before reading a string.
        state?.let {
            dest.writeInt(1)
            dest.writeString(it.name)
        } ?: run { dest.writeInt(0) }
        // Booleans are stored as 1 or 0 and read back as true for any non-zero int.
        dest.writeInt(if (isDisplayedInHoldBanner) 1 else 0)
        dest.writeString(networkId)
        dest.writeString(outboundCallerIdText)
        dest.writeLong(startTime)
        dest.writeString(callIdKey)
        dest.writeInt(if (isAnswered) 1 else 0)
        dest.writeString(companyId)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CallData> = object : Parcelable.Creator<CallData> {
            override fun createFromParcel(parcel: Parcel): CallData {
                // Reads the arguments in exactly the order writeToParcel wrote them, using this
                // class's loader to rebuild the CallInvite; CallState.valueOf throws if the stored
                // name matches no constant.
                return CallData(parcel.readParcelable(CallData::class.java.classLoader), parcel.readString(), parcel.readString(), parcel.readString(), if (parcel.readInt() == 0) null else CallState.valueOf(parcel.readString()!!), parcel.readInt() != 0, parcel.readString(), parcel.readString(), parcel.readLong(), parcel.readString(), parcel.readInt() != 0, parcel.readString())
            }

            override fun newArray(size: Int): Array<CallData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
