/*
 * Gson model of a caller ID that also serves as a CallerIdSource. toCallerIdItem builds a
 * CallerIdItem from the phone number, name and formatted number. It then marks that item selected
 * when the intent's CALLER_ID_PHONE_NUMBER extra equals the item's key.
 */
package api.model

import android.content.Intent
import app.calls2.CallerIdItem
import app.navigation.CallerIdSource
import com.google.gson.annotations.SerializedName

data class CallerId(
    @field:SerializedName("company_mid")
    val companyMid: Int? = null,

    @field:SerializedName("country")
    val country: String? = null,

    @field:SerializedName("default")
    val defaultCallerId: Boolean? = null,

    @field:SerializedName("formatted_number")
    val formattedNumber: String? = null,

    @field:SerializedName("id")
    val id: Int? = null,

    @field:SerializedName("name")
    val name: String? = null,

    @field:SerializedName("phone_number")
    val phoneNumber: String? = null,

    @field:SerializedName("sms_enabled")
    val smsEnabled: Boolean? = null,

    @field:SerializedName("type")
    val type: String? = null
) : CallerIdSource {

    override fun toCallerIdItem(intentWithArgs: Intent?): CallerIdItem {
        val callerIdItem = CallerIdItem(phoneNumber, name, formattedNumber, "")
        callerIdItem.selected = isItemMatchingIntent(callerIdItem, intentWithArgs)
        return callerIdItem
    }
    /**
     * A null phone number gives an empty key rather than null.
     */
    override val key: String
        get() = this.phoneNumber.orEmpty()

    fun isItemMatchingIntent(item: CallerIdItem, intent: Intent?): Boolean {
        // A null intent or a missing extra counts as no match, so the item stays unselected.
        // Otherwise the extra must equal item.key exactly.
        return intent != null && intent.getStringExtra("CALLER_ID_PHONE_NUMBER") != null && intent
            .getStringExtra("CALLER_ID_PHONE_NUMBER") == item.key
    }

}
