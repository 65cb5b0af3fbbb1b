package api

import api.model.LoginPayload
import api.model.LoginResponse
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit service for the v3 API (BuildConfig.apiBaseRetrofit, ending in "/v3/"). Every call
 * carries the session's "Authorization: Token token=..." header, added by the client.
 */
interface PublicApiService {

    @GET("a/{agencyId}/users/{userId}.json?fields=role")
    fun getAgencyDetails(@Path("agencyId") agencyId: String, @Path("userId") userId: String): Call<JsonObject?>

    @GET("a/{agencyId}/companies/{companyId}.json?fields=masked_id,status")
    fun getAgentAvailability(@Path("agencyId") agencyId: String, @Path("companyId") companyId: String): Call<JsonObject?>

    @GET("a/{agencyId}/twilio_access_tokens.json?fcm=true")
    fun getTwilioToken(@Path("agencyId") agencyId: String): Call<JsonObject?>

    @GET("a/{agencyId}.json?fields=outbound_recording_enabled,outbound_recording_on_by_default,masked_id,outbound_greeting_enabled,features")
    fun getCompanyProfile(@Path("agencyId") agencyId: String): Call<JsonObject?>

    /**
     * Signs in. Without otp_attempt a user with two-factor enabled gets the "Authentication code
     * required" error and a new code is sent.
     */
    @POST("sessions.json")
    fun login(@Body payload: LoginPayload): Call<LoginResponse?>

    @GET("a.json")
    fun getAgencies(@Query("page") page: Int, @Query("per_page") perPage: Int): Call<JsonObject?>

    @GET("a/{agencyId}/companies.json")
    fun getCompanies(@Path("agencyId") agencyId: String, @Query("page") page: Int, @Query("per_page") perPage: Int, @Query("search") search: String?): Call<JsonObject?>
}
