package agent

import api.PrivateApiService
import api.PublicApiService
import api.model.CallerIdListResponse
import app.calls.ErrorReporter
import app.calls2.Account
import app.calls2.Agency
import app.calls2.TransferTarget
import com.google.gson.JsonObject
import okhttp3.ResponseBody
import push.notify.SessionStore
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every request is sent with enqueue, so each callback runs later on Retrofit's callback executor.
 * Company lists and choices use the agency and company stored by setAgency and setCompany; caller
 * ids and transfer targets use the preferred company of the preferred agency, as the transfer
 * request does.
 */
class RepositoryImpl(privateApiService: PrivateApiService,
                     publicApiService: PublicApiService,
                     store: SessionStore) : Repository {

    private val privateApiService: PrivateApiService = privateApiService
    private val publicApiService: PublicApiService = publicApiService
    private val store: SessionStore = store

    private fun getCurrentCompanyId(): String {
        return store.getValueOrDefault(store.getAgencyId())
    }

    // Sends a 2xx body to onSuccess; a 2xx without a body counts as an error.
    private fun enqueue(call: Call<JsonObject?>,
                        onSuccess: (JsonObject) -> Unit,
                        onError: (Int, ResponseBody?) -> Unit,
                        onFailure: (Throwable) -> Unit) {
        call.enqueue(object : Callback<JsonObject?> {
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                onFailure(t)
            }

            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    onSuccess(body)
                } else {
                    onError(response.code(), response.errorBody())
                }
            }
        })
    }

    /**
     * The id of the stored agency, "" when none is stored.
     */
    override fun getApiToken(): String {
        return store.getUserData()?.agencyId ?: ""
    }

    /**
     * The id of the stored company, "" when none is stored.
     */
    override fun getApiSecret(): String {
        return store.getPushMessage()?.accountId ?: ""
    }

    /**
     * The message saved after a transfer, "" when there is none.
     */
    override fun getAccountId(): String {
        return store.getString(TRANSFERRED_CALL_ALERT_MESSAGE)
    }

    override fun loadTransferTargets(callback: TransferTargetsCallback) {
        enqueue(privateApiService.getTransferTargets(getCurrentCompanyId()),
                { callback.onSuccess(it) },
                { code, body -> callback.onError(code, body) },
                { callback.onFailure(it) })
    }

    override fun loadAgencies(page: Int, callback: AgencyCallback) {
        enqueue(publicApiService.getAgencies(page, PAGE_SIZE),
                { callback.onSuccess(it) },
                { code, body -> callback.onError(code, body) },
                { callback.onFailure(it) })
    }

    override fun loadCompanies(page: Int, search: String?, callback: CompanyCallback) {
        val agencyId = store.getUserData()?.agencyId ?: store.getAgencyId()
        enqueue(publicApiService.getCompanies(agencyId, page, PAGE_SIZE, search),
                { callback.onSuccess(it) },
                { code, body -> callback.onError(code, body) },
                { callback.onFailure(it) })
    }

    override fun loadItems(callback: ItemsCallback) {
        callback.onLoading()
        val call = privateApiService.getCallerIds(getCurrentCompanyId())
        call.enqueue(object : Callback<CallerIdListResponse?> {
            override fun onFailure(call: Call<CallerIdListResponse?>, t: Throwable) {
                callback.onFailure(t)
            }

            override fun onResponse(call: Call<CallerIdListResponse?>, response: Response<CallerIdListResponse?>) {
                if (response.isSuccessful) {
                    callback.onSuccess(response.body())
                } else {
                    callback.onError(response.code(), response.errorBody())
                }
            }
        })
    }

    /**
     * The picked agency also becomes the preferred one, as logging in to an agency makes it, so the
     * screens that read the preferred ids (notification settings, Twilio token) follow the pick.
     */
    override fun setAgency(agency: Agency) {
        store.setUserData(agency)
        store.putString("PreferredAgencyId-${store.getUserId()}", agency.agencyId)
    }

    override fun setCompany(company: Account) {
        store.setPushMessage(company)
        store.saveUserIdentity(company.accountId, store.getAgencyId())
        store.saveCredentials(company.maskedId, store.getAgencyId())
    }

    /**
     * Keeps the chosen target; the transfer itself is sent once its type is picked.
     */
    override fun transfer(target: TransferTarget) {
        store.setCallConfig(target)
    }

    override fun reportException(e: Exception) {
        ErrorReporter.recordException(e, store)
    }

    companion object {
        private const val PAGE_SIZE = 8
        private const val TRANSFERRED_CALL_ALERT_MESSAGE = "TransferredCallAlertMessage"
    }
}
