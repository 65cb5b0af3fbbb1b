/*
 * Gson model of a failed login response, carrying the error text, attempt counters, an sms flag
 * and a next page value.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class LoginErrorResponse(
    @SerializedName("nextPage")
    val nextPage: String? = null,
    @SerializedName("error")
    val error: String? = null,
    @SerializedName("failed_attempts")
    val failedAttempts: Int? = null,
    @SerializedName("max_attempts")
    val maxAttempts: Int? = null,
    @SerializedName("sms")
    val sms: Boolean? = null,
)
