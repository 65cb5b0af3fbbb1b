/*
 * Gson-mapped classification of an interaction: public tags plus private note, value and
 * person-lead fields, each null when missing.
 */
package app.calls2

import com.google.gson.annotations.SerializedName

data class Classification(

    @SerializedName(TAGS)
    val tags: List<Tag>? = null,

    @SerializedName(NOTE)
    private val note: String? = null,


    @SerializedName(VALUE)
    private val value: Int? = null,

    @SerializedName(PERSON_LEAD)
    private val personLead: Boolean? = null
)
