package app.calls2

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable with a null default, so the class can be built with no arguments.
 */
data class Classification(

    @c_2(TAGS)
    val tags: List<Tag>? = null,

    @c_2(NOTE)
    private val note: String? = null,


    @c_2(VALUE)
    private val value: Int? = null,

    @c_2(PERSON_LEAD)
    private val personLead: Boolean? = null
)
