package app.calls2

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only url and previewUrl are public; contentType stays private and defaults to null.
 */
data class SmsMedia(
    val url: String? = null,
    @c_2("content_type") private val contentType: String? = null,
    @c_2("preview_url") val previewUrl: String? = null
)
