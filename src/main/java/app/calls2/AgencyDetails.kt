package app.calls2

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable with a null default; hasZuoraAccount and nextPage stay private.
 */
data class AgencyDetails(
    @c_2("has_trial") val hasTrial : Boolean? = null,
    @c_2("has_zuora_account") private val hasZuoraAccount : Boolean? = null,
    @c_2("created_at") val createdAt: String? = null,
    @c_2("nextPage") private val nextPage: String? = null,
)
