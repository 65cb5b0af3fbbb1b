package api

import api.model.AgentContextRequestBody
import api.model.CallerIdListResponse
import api.model.CompleteIfWrappingPayload
import api.model.HomeTabData
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Retrofit service for the gateway (BuildConfig.gatewayBaseRetrofit). Company paths take either the
 * company id or its masked id. Every call carries the session's "Authorization: Token token=..."
 * header, added by the client.
 */
interface PrivateApiService {

    @GET("cc/a/{agencyId}/agent_context.json")
    fun getCallWaiting(@Path("agencyId") agencyId: String): Call<JsonObject?>

    /**
     * The company's feature flags, a JSON array of names.
     */
    @GET("cc/c/{companyMid}/mobile/feature_flags.json")
    fun getAgencyDetails(@Path("companyMid") companyMid: String): Call<JsonArray?>

    /**
     * The agents that can call, as [{agency_user_mid, name}].
     */
    @GET("cc/c/{companyId}/mobile/agents.json")
    fun getAgentSettings(@Path("companyId") companyId: String): Call<JsonElement?>

    @GET("cc/c/{companyMid}/mobile/home_tab.json")
    fun getCompanyInfo(@Path("companyMid") companyMid: String, @Query("time_zone") timeZone: String): Call<HomeTabData?>

    /**
     * The notice to show for this platform and version, as {notice_msg}.
     */
    @GET("cc/c/{companyId}/mobile/notice.json")
    fun getConfig(@Path("companyId") companyId: String, @Query("platform") platform: String, @Query("version") version: String): Call<JsonObject?>

    /**
     * A page named by the x-cr-next-page header, relative to the gateway.
     */
    @GET
    fun getNextPage(@Url url: String): Call<JsonObject?>

    @PUT("cc/c/{companyId}/mobile/task_router_tasks/{taskSid}.json")
    fun updateQueueTask(@Path("companyId") companyId: String, @Path("taskSid") taskSid: String, @Body payload: CompleteIfWrappingPayload): Call<JsonObject?>

    @PUT("cc/c/{companyId}/mobile/agent_context.json")
    fun setInitialAvailability(@Path("companyId") companyId: String, @Body payload: AgentContextRequestBody): Call<JsonObject?>

    /**
     * The people list of the inbox; a null limit, state or query is left out of the request.
     */
    @GET("cc/c/{companyId}/mobile/people.json")
    fun updateAgentProfile(@Path("companyId") companyId: String, @Query("limit") limit: Int?, @Query("state") state: String?, @Query("q") query: String?): Call<JsonObject?>

    @GET("cc/c/{companyId}/mobile/agent_context.json")
    fun getAgentStatus(@Path("companyId") companyId: String): Call<JsonObject?>

    @GET("cc/c/{companyId}/mobile/caller_ids.json")
    fun getCallerIds(@Path("companyId") companyId: String): Call<CallerIdListResponse?>

    @GET("cc/c/{companyId}/mobile/transfers.json")
    fun getTransferTargets(@Path("companyId") companyId: String): Call<JsonObject?>
}
