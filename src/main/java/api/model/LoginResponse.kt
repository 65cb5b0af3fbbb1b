/*
 * Gson model of a successful login, holding the access token and the user's profile fields.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("access_token")
    val accessToken: String? = null,
    @SerializedName("agencies")
    val agencies: List<@JvmSuppressWildcards Any>? = null,
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("first_name")
    val firstName: String? = null,
    @SerializedName("id")
    val userId: String? = null,
    @SerializedName("last_name")
    val lastName: String? = null,
)
