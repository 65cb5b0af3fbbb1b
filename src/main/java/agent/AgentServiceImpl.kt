/*
 * Wraps a public and a private Retrofit service around a SessionStore to load and update agent,
 * agency and queue data. Each network method enqueues an asynchronous call; on success it either
 * passes the body to a listener or writes values derived from it into the store, and on failure it
 * calls the listener or reports through ErrorReporter. Boolean flags are kept in the store as the
 * strings "yes" and "no", written by setFlag and read by isFlagSet. Most requests are keyed by the
 * agency id held in the store, through getAgentId or getTaskId, and are skipped when that id is
 * blank, so the store must be populated first.
 */
package agent

import api.model.AgencyDirectory
import api.model.AgentContextRequestBody
import api.model.CompleteIfWrappingPayload
import api.model.HomeTabData
import api.model.SessionData
import app.calls.ApiResults
import app.calls.ErrorReporter
import app.calls.Log
import app.calls.PeopleInteractionChannel
import app.calls.PermissionType
import app.calls.RestrictionLevel
import app.calls2.Account
import app.calls2.Agency
import app.calls2.AgencyContext
import app.calls2.AgentStatus
import app.navigation.AvailabilityHandler
import app.navigation.EventHandler
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import api.PrivateApiService
import api.PublicApiService
import okhttp3.ResponseBody
import push.notify.AppVersionInfo
import push.notify.PermissionChecker
import push.notify.PushRegistrar
import push.notify.SessionStore
import push.notify.StringResolver
import push.notify.UpdatePushNotificationUseCase
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * The constructor parameters are only copied into the private fields below; no other setup or
 * network work happens on construction.
 */
class AgentServiceImpl(publicApiService: PublicApiService,
                       privateApiService: PrivateApiService,
                       store: SessionStore,
                       version: AppVersionInfo,
                       stringResourceService: StringResolver,
                       messageService: PushRegistrar,
                       permissionService: PermissionChecker,
                       updatePushNotificationUseCase: UpdatePushNotificationUseCase) : AgentService {

    private val publicApiService: PublicApiService = publicApiService
    private val privateApiService: PrivateApiService = privateApiService
    private val store: SessionStore = store
    private val version: AppVersionInfo = version
    private val stringResourceService: StringResolver = stringResourceService
    private val messageService: PushRegistrar = messageService
    private val permissionService: PermissionChecker = permissionService
    private val updatePushNotificationUseCase: UpdatePushNotificationUseCase = updatePushNotificationUseCase

    // Copies the next-page header (without its first character) into the body as "nextPage"
    private fun attachNextPage(response: Response<JsonObject?>): JsonObject? {
        // A missing header becomes "", so "nextPage" is added whenever the body is non-null; for
        // example a header of "?page=2" is stored as "page=2". A null body returns null and
        // nothing is added.
        val next = response.headers().get("x-cr-next-page")
        val body = next?.let { it.drop(1) } ?: ""
        val returnVal = response.body()?.asJsonObject
        returnVal?.addProperty("nextPage", body)
        return returnVal
    }

    /**
     * True once the elapsed time reaches dur. For example now=10_000, staleSince=3_000 and
     * dur=7_000 give 7_000 >= 7_000, which is true.
     */
    private fun isOlderThan(now: Long, dur: Long, staleSince: Long): Boolean {
        return now - staleSince >= dur
    }

    /**
     * A stored state for the type counts as denied without asking the checker. Otherwise the type
     * is denied only when it maps to a non-null permission that the checker reports as not
     * granted, so a type with no permission is never denied here.
     */
    private fun isPermissionDenied(permissionType: PermissionType): Boolean {
        val hasChangedSetting = store.hasState(permissionType)
        if (hasChangedSetting) {
            return true
        }
        val checker = permissionService
        val permission = permissionType.info().permission()
        val result = permission != null && !checker.hasPermission(permission)
        return result
    }

    private fun isPermissionDeniedSince(now: Long, dur: Long, permissionType: PermissionType): Boolean {
        // Both conditions must hold: the permission is denied now, and the time stored for this
        // type is at least dur old.
        val denialDate = store.getLong(permissionType)
        return isPermissionDenied(permissionType) && isOlderThan(now, dur, denialDate)
    }

    override fun addHandler(handler: EventHandler) {
        messageService.unregisterTwilio(handler)
    }

    override fun cancelPushUpdates() {
        updatePushNotificationUseCase.execute()
    }

    /**
     * A blank agent id skips the request and nothing happens. On success the call-waiting setting
     * is stored as a flag. An error whose message reports missing agent access marks the user as
     * not an agent; any other error message is logged.
     */
    override fun checkCallWaiting() {
        val agentId = getAgentId()
        if (agentId.isNotBlank()) {
            val call = privateApiService.getCallWaiting(agentId)
            call.enqueue(object : Callback<JsonObject?> {

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    logError(Exception(t))
                }

                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful) {
                        try {
                            val context = Gson().fromJson(response.body(), AgencyContext::class.java)
                            // Only JsonParseException is caught here; a null call-waiting value in
                            // the parsed context is stored as "no".
                            setFlag(IS_CALL_WAITING_ENABLED, context.isCallWaitingEnabled ?: false)
                        } catch (e: JsonParseException) {
                            logError(e)
                        }
                    } else {
                        val errorJson = try {
                            JsonParser().parse(response.errorBody()?.string())
                        } catch (e: JsonParseException) {
                            logError(e)
                            null
                        }
                        // An error body that is not a JSON object ends the callback with nothing
                        // further reported; a body that fails to parse has already been logged
                        // above.
                        if (errorJson == null || !errorJson.isJsonObject) return
                        val message = ErrorReporter.describeError(errorJson.asJsonObject, response.code())!!
                        // This matches a substring of the server's message text. If that wording
                        // differs, the branch is not taken and the message is only logged.
                        if (message.contains("This agent does not have access")) {
                            // The user is not an agent
                            setFlag(IS_USER_AN_AGENT, false)
                            setAvailability("")
                        } else {
                            logError(Exception(message))
                        }
                    }
                }
            })
        }
    }

    /**
     * getStringOrNull(id) is the same lookup as getAgencyState, and getValueOrDefault(id) is the
     * same as getTaskId. Credentials are blanked only when a state exists for the agency id but
     * its task id is empty.
     */
    override fun clearStaleAgent() {
        val staleAgentId = getAgentId()
        if (store.getStringOrNull(staleAgentId).isNotEmpty() && store.getValueOrDefault(staleAgentId).isEmpty()) {
            store.saveCredentials("", staleAgentId)
        }
    }

    override fun fetchAgencyDetails(listener: AgentListener) {
        val agentId = getAgentId()
        val state = store.getUserId()
        // An empty agent id sends no request, so the listener is never called. The store's user id
        // is passed as the second argument.
        if (agentId.isNotEmpty()) {
            val call = publicApiService.getAgencyDetails(agentId, state)
            call.enqueue(object : Callback<JsonObject?> {
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    listener.onFailure(t)
                }

                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful) {
                        listener.onSuccess(response.body())
                    } else {
                        listener.onError(response.code(), response.errorBody())
                    }
                }
            })
        }
    }

    override fun fetchAgencies(agencyId: String, listener: AgencyListener) {
        // A blank agencyId sends no request, and the listener is never called.
        if (agencyId.isNotBlank()) {
            val call = privateApiService.getAgencyDetails(agencyId)
            call.enqueue(object : Callback<JsonArray?> {
                override fun onFailure(call: Call<JsonArray?>, t: Throwable) {
                    logError(Exception(t))
                    listener.onFailure(t)
                }

                override fun onResponse(call: Call<JsonArray?>, response: Response<JsonArray?>) {
                    if (response.isSuccessful) {
                        // A successful but null body reaches neither the store nor the listener. A
                        // non-null array is converted and saved before the listener sees it.
                        response.body()?.let {
                            store.setStringSet(AgentContextRequestBody.fromArray(it))
                            listener.onSuccess(it)
                        }
                    } else {
                        logResponseError(response.errorBody(), response.code())
                        listener.onError(response.code(), response.errorBody())
                    }
                }
            })
        }
    }

    /**
     * The request runs only when a state is stored under the agent id. In both success branches
     * the listener receives the raw body after the store has been updated.
     */
    override fun fetchInitialAvailability(listener: AgentListener) {
        val agentId = getAgentId()
        val state = getAgencyState(agentId)
        if (state.isNotEmpty()) {
            val call = publicApiService.getAgentAvailability(agentId, state)
            call.enqueue(object : Callback<JsonObject?> {
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    listener.onFailure(t)
                }

                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful) {
                        store.setPushMessage(Account(response.body()))
                        // Only an explicit disabled == true counts; a missing stored account or a
                        // null field takes the else branch.
                        val initialAvailability = store.getPushMessage()?.disabled == true
                        if (initialAvailability) {
                            // A disabled account clears the saved credentials and identity for
                            // this agent id, then removes the stored account again.
                            store.saveCredentials("", this@AgentServiceImpl.getAgentId())
                            store.saveUserIdentity("", this@AgentServiceImpl.getAgentId())
                            store.setPushMessage(null)
                        } else {
                            // Both flags are reset to "no" so that later steps start fresh;
                            // setInitialAvailability sets HAS_SET_AGENT_AS_INITIALLY_AVAILABLE
                            // back to "yes" on success.
                            this@AgentServiceImpl.setFlag(HAS_SET_AGENT_AS_INITIALLY_AVAILABLE, false)
                            this@AgentServiceImpl.setFlag(HAS_FETCHED_INITIAL_AVAILABILITY, false)
                            this@AgentServiceImpl.getAgentProfile()?.maskedId?.let {
                                PeopleInteractionChannel.getInstance().subscribe(it)
                            }
                        }
                        listener.onSuccess(response.body())
                    } else {
                        listener.onError(response.code(), response.errorBody())
                    }
                }
            })
        }
    }

    /**
     * There is no listener, so callers see the result only through the agency names saved with
     * setCustomParams. Failures and error responses are only logged.
     */
    override fun fetchAgentSettings() {
        val accountId = getAgentId()
        if (accountId.isNotBlank()) {
            val call = privateApiService.getAgentSettings(accountId)
            call.enqueue(object : Callback<JsonElement?> {
                override fun onFailure(call: Call<JsonElement?>, t: Throwable) {
                    logError(Exception(t))
                }

                override fun onResponse(call: Call<JsonElement?>, response: Response<JsonElement?>) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            store.setCustomParams(AgencyDirectory(it).agencyNames)
                        }
                    } else {
                        logResponseError(response.errorBody(), response.code())
                    }
                }
            })
        }
    }

    override fun fetchCompanyInfo(companyMid: String, timeZone: String, listener: SettingsListener) {
        // Unlike the id-based fetches, nothing is checked before sending; every outcome goes to
        // the listener.
        val call = privateApiService.getCompanyInfo(companyMid, timeZone)
        call.enqueue(object : Callback<HomeTabData?> {
            override fun onFailure(call: Call<HomeTabData?>, t: Throwable) {
                listener.onFailure(t)
            }

            override fun onResponse(call: Call<HomeTabData?>, response: Response<HomeTabData?>) {
                if (response.isSuccessful) {
                    listener.onSuccess(response.body())
                } else {
                    listener.onError(response.code(), response.errorBody())
                }
            }
        })
    }

    /**
     * Inside this method the String parameter version shadows the AppVersionInfo field. The
     * platform is fixed to "android". Only success reaches the listener; failures and error
     * responses are only logged, so the listener may never be called.
     */
    override fun fetchConfig(companyId: String, version: String, listener: AgentListener) {
        val call = privateApiService.getConfig(companyId, "android", version)
        call.enqueue(object : Callback<JsonObject?> {
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                logError(Exception(t))
            }

            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                if (response.isSuccessful) {
                    listener.onSuccess(response.body())
                } else {
                    logResponseError(response.errorBody(), response.code())
                }
            }
        })
    }

    override fun fetchTwilioToken(agencyId: String) {
        val call = publicApiService.getTwilioToken(agencyId)
        call.enqueue(object : Callback<JsonObject?> {
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                logError(Exception(t))
            }

            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                if (response.isSuccessful) {
                    val token = ApiResults.getString(response.body(), "token")
                    // The token is saved under "TwilioToken" before it is registered with the
                    // message service.
                    store.putString("TwilioToken", token!!)
                    messageService.registerFcmToken(token)
                } else {
                    // The error body is parsed with Gson and reported through the recordException
                    // overload that takes no store, unlike logError.
                    ErrorReporter.recordException(Exception(ErrorReporter.describeError(
                                    Gson().fromJson(
                                            response.errorBody()?.string(),
                                            JsonObject::class.java),
                                            response.code())))
                }
            }
        })
    }

    override fun getAccountId(): String? {
        return store.getUserId()
    }

    /**
     * getAgencyId and getAgentId both read store.getAgencyId(). This one is nullable, while
     * getAgentId is typed non-null and is the id that gates most requests here.
     */
    override fun getAgencyId(): String? {
        return store.getAgencyId()
    }

    /**
     * The agency id is used as the store key for its state string.
     */
    override fun getAgencyState(agencyId: String): String {
        return store.getStringOrNull(agencyId)
    }

    /**
     * Used as the id for checkCallWaiting, fetchAgencyDetails, fetchInitialAvailability,
     * fetchAgentSettings and fetchCompany. Each of these sends no request when the id is blank or
     * empty.
     */
    override fun getAgentId(): String {
        return store.getAgencyId()
    }

    override fun setValue(key: String, value: String) {
        store.putString(key, value)
    }

    override fun getValue(key: String): String? {
        return store.getString(key)
    }

    override fun getAgentProfile(): Account? {
        return store.getPushMessage()
    }

    override fun getAgentStatus(): String {
        // The status is looked up by agent id as the key.
        return store.getAgentFlagOrNull(getAgentId())
    }

    override fun getAppVersion(): String? {
        // The name and version code are joined with "v"; for example "1.2.0" and 45 give
        // "1.2.0v45".
        return version.getName() + "v" + version.getVersionCode()
    }

    override fun getAuthToken(): String? {
        return store.getApiToken()
    }

    override fun getCompany(): Agency? {
        return store.getUserData()
    }

    /**
     * The region is the time zone of the stored Account, and is null when no account is stored.
     */
    override fun getRegion(): String? {
        return store.getPushMessage()?.timeZone
    }

    /**
     * Reads the value stored under the agency id. The result is the path id used by rejoinQueue,
     * updateAgentProfile and updateAvailability, and is also the value checked by clearStaleAgent.
     */
    override fun getTaskId(): String {
        return store.getValueOrDefault(store.getAgencyId())
    }

    override fun getUserEmail(): String {
        return store.getString(USER_EMAIL)
    }

    /**
     * Returns null when no Account is stored. Otherwise, missing account fields become "N/A". A
     * missing Agency turns every accountData entry into "N/A". visitorId is "" when no user id is
     * saved.
     */
    override fun getUserProfile(): SessionData? {
        val agent = store.getPushMessage()
        val agency = store.getUserData()

        return agent?.let {
            SessionData(
                    visitorId = getValue(USER_ID).orEmpty(),
                    accountId = store.getAgencyId(),
                    visitorData = hashMapOf(
                            Pair(SESSION_EMAIL, store.getString(USER_EMAIL)),
                            Pair(SESSION_ACCOUNT_NAME, store.getString("UserName")),
                            Pair(SESSION_ROLE, store.getString(USER_ROLE)),
                            Pair(SESSION_COMPANY_ID, it.accountId ?: "N/A"),
                            Pair(SESSION_COMPANY_NAME, it.name ?: "N/A"),
                            Pair(SESSION_COMPANY_TIMEZONE, it.timeZone ?: "N/A")),
                    accountData = hashMapOf(
                            Pair(SESSION_AGENCY_ID, agency?.agencyId ?: "N/A"),
                            Pair(SESSION_AGENCY_NAME, agency?.name ?: "N/A"),
                            Pair(SESSION_AGENCY_OUTBOUND_REC, agency?.outboundRecordingEnabled ?: "N/A"),
                            Pair(SESSION_AGENCY_OUTBOUND_REC_DEFAULT, agency?.outboundRecordingOnByDefault ?: "N/A"),
                            Pair(SESSION_AGENCY_OUTGOING_GREETING, agency?.outboundGreetingEnabled ?: "N/A"),
                            Pair(SESSION_AGENCY_FEATURES, agency?.features ?: "N/A")
                    ))
        }
    }

    /**
     * Only checks whether a key with the feature name exists; its stored value is ignored.
     */
    override fun hasFeature(featureName: String): Boolean {
        return store.hasKey(featureName)
    }

    override fun isAuthenticated(): Boolean {
        return store.isLoggedIn()
    }

    /**
     * Only the exact string "yes" counts; a missing key, "no" or any other value gives false.
     */
    override fun isFlagSet(key: String): Boolean {
        return store.getString(key) == "yes"
    }

    /**
     * The nextPage token is sent unchanged. On success the body gains a "nextPage" taken from the
     * response header, which the caller can pass back here to fetch the following page.
     */
    override fun loadNextPage(nextPage: String, listener: AgentListener) {
        val call = privateApiService.getNextPage(nextPage)
        call.enqueue(object : Callback<JsonObject?> {
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                listener.onFailure(t)
            }

            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                if (response.isSuccessful) {
                    listener.onSuccess(attachNextPage(response))
                } else {
                    listener.onError(response.code(), response.errorBody())
                }
            }

        })
    }

    /**
     * The store is passed along with every report from this method and from logMessage.
     */
    override fun logError(e: Exception) {
        ErrorReporter.recordException(e, store)
    }

    override fun logMessage(msg: String) {
        ErrorReporter.logError(msg, store)
    }

    override fun refreshCompany() {
        // When no Agency is stored, the locale is set to "".
        store.setLocale(getCompany()?.maskedId ?: "")
    }

    override fun resetStore() {
        ErrorReporter.logNilError(store)
    }

    /**
     * Runs only when a queue task sid is saved, no completion is already in flight, and the task
     * id is non-blank. It sends a "completed" payload for that task.
     */
    override fun rejoinQueue() {
        val queueTaskSid = store.getString(QUEUE_TASK_SID)
        if (queueTaskSid.isNotBlank()) {
            // This guard stops a second completion while one is still in flight. A failure or
            // error response sets the flag back to "no", so the next call retries the same task.
            val rejoiningQueueCall = store.getString(IS_REJOINING_QUEUE) == "yes"
            if (!rejoiningQueueCall) {
                val taskId = getTaskId()
                if (taskId.isNotBlank()) {
                    // The flag is set before the call is enqueued, so a second call made before
                    // the callback arrives sees "yes" and returns. A blank task id leaves the flag
                    // unset.
                    setFlag(IS_REJOINING_QUEUE, true)
                    val queueTask = CompleteIfWrappingPayload("completed")
                    val queueCall = privateApiService.updateQueueTask(taskId, queueTaskSid, queueTask)
                    queueCall.enqueue(object : Callback<JsonObject?> {
                        override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                            setFlag(IS_REJOINING_QUEUE, false)
                            logError(Exception(t))
                        }

                        override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                            if (response.isSuccessful) {
                                setFlag(IS_REJOINING_QUEUE, false)
                                // Clearing the saved sid on success is what makes later calls to
                                // this method do nothing.
                                setValue(QUEUE_TASK_SID, "")
                            } else {
                                setFlag(IS_REJOINING_QUEUE, false)
                                logResponseError(response.errorBody(), response.code())
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Despite its name, deadline holds the current time. The period is 7 days, which is
     * 604,800,000 ms. For example, a microphone denial stored 8 days ago gives true.
     */
    override fun shouldRequestPermissions(): Boolean {
        val deadline = System.currentTimeMillis()
        val period = 7.toDuration(DurationUnit.DAYS).inWholeMilliseconds
        val checksMics = isPermissionDeniedSince(deadline, period, PermissionType.MICROPHONE)
        // Because of the && short-circuit, the notification permission is checked only on versions
        // that support posting notifications.
        val checkNotifications = version.supportsPostNotifications() && isPermissionDeniedSince(deadline, period, PermissionType.NOTIFICATION)
        return checksMics || checkNotifications
    }

    /**
     * Removes the store entry whose key is the given string. checkCallWaiting and
     * updateAvailability call it with "".
     */
    fun setAvailability(availability: String) {
        store.removeKey(availability)
    }

    override fun setCompany(agency: Agency?) {
        store.setUserData(agency)
    }

    /**
     * The "yes"/"no" encoding must match isFlagSet and the direct "yes" comparison in rejoinQueue.
     */
    override fun setFlag(key: String, value: Boolean) {
        store.putString(key, if (value) "yes" else "no")
    }

    /**
     * On success this marks the agent as initially available, which is the flag that
     * fetchInitialAvailability resets. Error responses go through handleErrorResponse and its
     * callback instead of only being logged.
     */
    override fun setInitialAvailability(companyId: String, payload: AgentContextRequestBody) {
        val call = privateApiService.setInitialAvailability(companyId, payload)
        call.enqueue(object : Callback<JsonObject?> {
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                logError(Exception(t))
            }

            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                if (response.isSuccessful) {
                    setFlag(HAS_SET_AGENT_AS_INITIALLY_AVAILABLE, true)
                } else {
                    handleErrorResponse(response.errorBody(), response.code())
                }
            }
        })
    }

    override fun setAgentInfo(info: Account?) {
        store.setPushMessage(info)
    }

    override fun setPermissionTime(dateTime: Long, permissionType: PermissionType) {
        store.setDeadline(permissionType, dateTime)
    }

    override fun setRestriction(restrictionType: RestrictionLevel) {
        store.saveCallState(restrictionType)
    }

    override fun formatString(resId: Int, value: String?, quantity: Int?): String {
        return stringResourceService.resolveString(resId, value, quantity)
    }

    /**
     * An empty time zone is sent as null, so "" becomes null while "UTC" and null pass unchanged.
     * Unlike updateAvailability, the task id is used even if it is blank.
     */
    override fun updateAgentProfile(status: Int?, locale: String?, tz: String?, listener: AgentListener) {
        val timeZone = if (tz != null && tz.isEmpty()) null else tz
        val call = privateApiService.updateAgentProfile(this@AgentServiceImpl.getTaskId(), status, locale, timeZone)
        call.enqueue(object : Callback<JsonObject?> {
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                listener.onFailure(t)
            }

            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                if (response.isSuccessful) {
                    // A successful body also gets "nextPage" from the response header, as in
                    // loadNextPage.
                    listener.onSuccess(attachNextPage(response))
                } else {
                    listener.onError(response.code(), response.errorBody())
                }
            }
        })
    }

    /**
     * When the task id is blank no request is sent and handler.onComplete is not called. Once a
     * request is sent, onComplete runs on failure, on error and on both success branches.
     */
    override fun updateAvailability(handler: AvailabilityHandler) {
        Log.logTrace()
        val taskId = getTaskId()
        if (taskId.isNotBlank()) {
            val call = privateApiService.getAgentStatus(taskId)
            call.enqueue(object : Callback<JsonObject?> {
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    logError(Exception(t))
                    handler.onComplete()
                }

                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful) {
                        val agentStatus = AgentStatus(response.body())
                        // A non-blank availability is applied and marks the user as an agent. A
                        // blank one clears the "" key, marks the user as not an agent and logs the
                        // value.
                        if (!agentStatus.availability.isBlank()) {
                            Log.logInfo("setting availability to " + agentStatus.availability)
                            setAvailability(agentStatus.availability)
                            setFlag(IS_USER_AN_AGENT, true)
                        } else {
                            setAvailability("")
                            setFlag(IS_USER_AN_AGENT, false)
                            logMessage("bad availability " + agentStatus.availability)
                        }
                        handler.onComplete()
                    } else {
                        handleErrorResponse(response.errorBody(), response.code())
                        handler.onComplete()
                    }
                }

            })
        }
    }

    override fun fetchCompany(listener: AgentListener) {
        val accountId = getAgentId()
        // An empty agent id sends no request and the listener is never called.
        if (accountId.isNotEmpty()) {
            val call = publicApiService.getCompanyProfile(accountId)
            call.enqueue(object : Callback<JsonObject?> {
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    listener.onFailure(t)
                }

                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful) {
                        listener.onSuccess(response.body())
                    } else {
                        listener.onError(response.code(), response.errorBody())
                    }
                }
            })
        }
    }

    /**
     * Reads the error body. Only JSON objects are described and recorded; other JSON values are
     * dropped without a report, and a body that fails to parse is itself recorded.
     */
    fun logResponseError(response: ResponseBody?, code: Int) {
        try {
            val errorResponse = JsonParser().parse(response?.string())
            if (errorResponse.isJsonObject) {
                val message = ErrorReporter.describeError(errorResponse.asJsonObject, code)
                ErrorReporter.recordException(Exception(message), store)
            }
        } catch (e: JsonParseException) {
            ErrorReporter.recordException(e, store)
        }
    }

    /**
     * Has the same parsing rules as logResponseError, but hands a JSON object to
     * ApiResults.handleErrorWithCallback with the store instead of only recording it.
     */
    override fun handleErrorResponse(errorBody: ResponseBody?, code: Int) {
        try {
            val errorResponse = JsonParser().parse(errorBody?.string())
            if (errorResponse.isJsonObject) {
                ApiResults.handleErrorWithCallback(errorResponse.asJsonObject, code, store)
            }
        } catch (e: JsonParseException) {
            ErrorReporter.recordException(e, store)
        }
    }

    /**
     * The first keys are store keys: the flags among them hold "yes" or "no", and QUEUE_TASK_SID
     * holds a string. The SESSION_ names are the map keys built in getUserProfile.
     */
    companion object {
        private const val IS_CALL_WAITING_ENABLED = "IsCallWaitingEnabled"
        private const val IS_USER_AN_AGENT = "IsUserAnAgent"
        private const val HAS_SET_AGENT_AS_INITIALLY_AVAILABLE = "HasSetAgentAsInitiallyAvailable"
        private const val HAS_FETCHED_INITIAL_AVAILABILITY = "HasFetchedInitialAvailability"
        private const val QUEUE_TASK_SID = "QueueTaskSid"
        private const val IS_REJOINING_QUEUE = "IsRejoiningQueue"
        private const val USER_EMAIL = "UserEmail"
        private const val USER_ID = "UserId"
        private const val USER_ROLE = "UserRole"
        private const val SESSION_EMAIL = "user_email"
        private const val SESSION_ACCOUNT_NAME = "user_name"
        private const val SESSION_ROLE = "user_role"
        private const val SESSION_COMPANY_ID = "company_id"
        private const val SESSION_COMPANY_NAME = "company_name"
        private const val SESSION_COMPANY_TIMEZONE = "company_timezone"
        private const val SESSION_AGENCY_ID = "agency_id"
        private const val SESSION_AGENCY_NAME = "name"
        private const val SESSION_AGENCY_OUTBOUND_REC = "outbound_recording_enabled"
        private const val SESSION_AGENCY_OUTBOUND_REC_DEFAULT = "outbound_recording_on_by_default"
        private const val SESSION_AGENCY_OUTGOING_GREETING = "outbound_greeting_enabled"
        private const val SESSION_AGENCY_FEATURES = "features"
    }

}
