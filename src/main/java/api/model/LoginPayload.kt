/*
 * Login request body: email and password are required, and the OTP attempt may be null.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class LoginPayload(
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String,
    @SerializedName("otp_attempt") val otpAttempt: String?,
)
