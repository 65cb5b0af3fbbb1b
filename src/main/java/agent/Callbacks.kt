package agent

import api.model.CallerIdListResponse
import api.model.HomeTabData
import api.model.LoginResponse
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.ResponseBody

/**
 * Listeners for the Retrofit requests of AgentServiceImpl and the repositories. onSuccess gets the
 * parsed body of a 2xx response, onError the status and error body of any other response, and
 * onFailure the transport error when no response came back.
 */
interface AgentListener {
    fun onSuccess(result: JsonObject?)
    fun onError(code: Int, errorBody: ResponseBody?)
    fun onFailure(t: Throwable)
}

interface AgencyListener {
    fun onSuccess(result: JsonArray?)
    fun onError(code: Int, errorBody: ResponseBody?)
    fun onFailure(t: Throwable)
}

interface SettingsListener {
    fun onSuccess(result: HomeTabData?)
    fun onError(code: Int, errorBody: ResponseBody?)
    fun onFailure(t: Throwable)
}

interface ApiCallback {
    fun onSuccess(json: JsonObject?)
    fun onError(code: Int, body: ResponseBody?)
    fun onFailure(t: Throwable)
}

interface AgencyCallback {
    fun onSuccess(json: JsonObject)
    fun onError(code: Int, body: ResponseBody?)
    fun onFailure(t: Throwable)
}

interface CompanyCallback {
    fun onSuccess(json: JsonObject)
    fun onError(code: Int, body: ResponseBody?)
    fun onFailure(t: Throwable)
}

interface TransferTargetsCallback {
    fun onSuccess(json: JsonObject)
    fun onError(code: Int, body: ResponseBody?)
    fun onFailure(t: Throwable)
}

/**
 * onLoading is called when the request is sent, before any other method.
 */
interface ItemsCallback {
    fun onLoading()
    fun onSuccess(results: CallerIdListResponse?)
    fun onError(code: Int, body: ResponseBody?)
    fun onFailure(t: Throwable)
}

interface LoginCallback {
    fun onSuccess(response: LoginResponse?)
    fun onHttpError(code: Int, err: ResponseBody?)
    fun onError(t: Throwable)
}

/**
 * Called once the server has sent a new code.
 */
interface TwoFactorCallback {
    fun onSuccess()
}
