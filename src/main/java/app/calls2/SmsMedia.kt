/*
 * Describes an attachment on an SMS by its link, preview link and content type, all nullable.
 */
package app.calls2

import com.google.gson.annotations.SerializedName

data class SmsMedia(
    val url: String? = null,
    @SerializedName("content_type") private val contentType: String? = null,
    @SerializedName("preview_url") val previewUrl: String? = null
)
