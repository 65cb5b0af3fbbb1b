/*
 * Declares the agent calls the home screen makes. Some are plain getters and setters for stored
 * session values. Others are requests whose outcome arrives later through the AgentListener,
 * AgencyListener or SettingsListener passed in. Each of those listeners ends in one of three
 * calls: onSuccess with the parsed body, onError with the status and error body, or onFailure.
 * Methods that take no listener give no result back to their caller.
 */
package agent

import api.model.AgentContextRequestBody
import api.model.SessionData
import app.calls.PermissionType
import app.calls.RestrictionLevel
import app.calls2.Account
import app.calls2.Agency
import app.navigation.AvailabilityHandler
import app.navigation.EventHandler
import okhttp3.ResponseBody

/**
 * The agent's session, settings and backend requests as the home screen uses them. AgentServiceImpl
 * implements it over the Retrofit services and the SessionStore.
 */
interface AgentService {
    fun addHandler(handler: EventHandler)
    fun cancelPushUpdates()
    fun checkCallWaiting()
    fun clearStaleAgent()
    fun fetchAgencyDetails(listener: AgentListener)
    fun fetchAgencies(agencyId: String, listener: AgencyListener)
    fun fetchInitialAvailability(listener: AgentListener)
    fun fetchAgentSettings()
    fun fetchCompanyInfo(companyMid: String, timeZone: String, listener: SettingsListener)
    fun fetchConfig(companyId: String, version: String, listener: AgentListener)
    fun fetchTwilioToken(agencyId: String)
    fun fetchCompany(listener: AgentListener)
    fun getAccountId(): String?
    fun getAgencyId(): String?
    fun getAgencyState(agencyId: String): String
    fun getAgentId(): String
    fun setValue(key: String, value: String)
    /**
     * The result is nullable, while setValue accepts only non-null strings, so callers must handle
     * a key that holds no value.
     */
    fun getValue(key: String): String?
    fun getAgentProfile(): Account?
    fun getAgentStatus(): String
    fun getAppVersion(): String?
    fun getAuthToken(): String?
    fun getCompany(): Agency?
    fun getRegion(): String?
    fun getTaskId(): String
    fun getUserEmail(): String
    fun getUserProfile(): SessionData?
    fun hasFeature(featureName: String): Boolean
    fun isAuthenticated(): Boolean
    fun isFlagSet(key: String): Boolean
    fun loadNextPage(nextPage: String, listener: AgentListener)
    fun logError(e: Exception)
    fun logMessage(msg: String)
    fun refreshCompany()
    fun resetStore()
    fun rejoinQueue()
    fun shouldRequestPermissions(): Boolean
    fun setCompany(agency: Agency?)
    fun setFlag(key: String, value: Boolean)
    /**
     * Takes the same company id and body as PrivateApiService.setInitialAvailability, the PUT of
     * agent_context.json.
     */
    fun setInitialAvailability(companyId: String, payload: AgentContextRequestBody)
    fun setAgentInfo(info: Account?)
    fun setPermissionTime(dateTime: Long, permissionType: PermissionType)
    fun setRestriction(restrictionType: RestrictionLevel)
    fun formatString(resId: Int, value: String?, quantity: Int?): String
    fun updateAgentProfile(status: Int?, locale: String?, tz: String?, listener: AgentListener)
    fun updateAvailability(handler: AvailabilityHandler)
    /**
     * Takes the code and body in the order the listeners' onError receives them, so an onError can
     * pass them straight on.
     */
    fun handleErrorResponse(errorBody: ResponseBody?, code: Int)
}
