/*
 * Holds the home screen's state for an agent. It reads cached account, profile and user values
 * from the AgentService repository and publishes results through LiveData, mostly wrapped in
 * Event. Callers resolve the agency with loadCurrentUser, then the user profile with fetchAccount,
 * which also derives the texting restriction level, and then the profile with loadCompanyFor.
 * Network replies arrive in listener callbacks that either call a handler or post to LiveData. The
 * availability flag in mutableAgentAvailable is shared state that shifts tab indices and names,
 * and the remaining helpers turn metric lists into chart entries, axis ticks and formatted
 * percentages.
 */
package com.renrelin.leadcenter.mvvm.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.calls.AvailabilityChannel
import app.calls.ErrorReporter
import app.calls.PermissionType
import app.calls.PrefStore
import app.calls.RestrictionLevel
import app.calls.TimeFormatter
import app.calls2.Agency
import app.calls2.Account as CompanyModel
import app.calls2.UserProfile
import app.chart.ChartType
import app.chart.PercentChange
import app.navigation.AgencyHandler
import app.navigation.AvailabilityHandler
import app.navigation.CompanyHandler
import app.navigation.EventHandler
import app.navigation.UserProfileHandler
import agent.AgentService
import agent.AgencyListener
import agent.AgentListener
import agent.SettingsListener
import api.model.AgentContextRequestBody
import api.model.AttributionMetric
import api.model.CallsByNumberMetric
import api.model.HomeTabData
import api.model.SessionData
import api.model.UnansweredMetric
import com.renrelin.leadcenter.activities.HomeActivity
import com.fullstory.FS
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieEntry
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import event.Event
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import push.notify.CreatedAtChecker
import retrofit2.Response
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.round
import kotlin.math.roundToInt

/**
 * Apart from mutableAgentAvailable, the getters keep no copy of their own: each one reads the
 * repository again on every call, and the LiveData fields hold only the last result posted to
 * them.
 */
class HomeViewModel(
    private val repository: AgentService,
) : ViewModel() {

    private val mutableRole = MutableLiveData<String>()
    val role: LiveData<String> get() = mutableRole

    private val mutableRestrictionStatus = MutableLiveData<RestrictionLevel>()
    val restrictionStatus: LiveData<RestrictionLevel> get() = mutableRestrictionStatus

    private val mutableCompany = MutableLiveData<CompanyModel?>()
    val company: LiveData<CompanyModel?> get() = mutableCompany

    private val mutableAccount = MutableLiveData<Agency?>()
    val account: LiveData<Agency?> get() = mutableAccount

    /**
     * Receives only true, and only from updateDataReady; nothing ever posts false, so observers
     * simply wait until the cached data is complete.
     */
    private val mutableDataReady = MutableLiveData<Event<Boolean>>()
    val dataReady: LiveData<Event<Boolean>> get() = mutableDataReady

    private val mutableIncomingCalls = MutableLiveData<Event<JsonObject?>>()
    val incomingCalls: LiveData<Event<JsonObject?>> get() = mutableIncomingCalls

    private val mutableActiveCalls = MutableLiveData<Event<JsonObject?>>()
    val activeCalls: LiveData<Event<JsonObject?>> get() = mutableActiveCalls

    private val mutableSettingsResult = MutableLiveData<Event<JsonObject?>>()
    val settingsResult: LiveData<Event<JsonObject?>> get() = mutableSettingsResult

    private val mutableErrorBody = MutableLiveData<Event<ResponseBody?>>()
    val errorBody: LiveData<Event<ResponseBody?>> get() = mutableErrorBody

    private val mutableTrialFlag = MutableLiveData<Event<Boolean?>>()
    val trialFlag: LiveData<Event<Boolean?>> get() = mutableTrialFlag

    private val mutableAgentAvailable = MutableLiveData<Boolean>()
    val agentAvailable: LiveData<Boolean> get() = mutableAgentAvailable

    /**
     * Carries the HomeTabData from a successful loadCompanyOverview, starting as null. The public
     * getter returns the MutableLiveData itself, so observers can write to it as well.
     */
    private val mutableFailure = MutableLiveData<Event<HomeTabData?>>(null)
    val failure: MutableLiveData<Event<HomeTabData?>> get() = mutableFailure

    /**
     * The Triple is (code, body, null) for an HTTP error reply, for example (404, body, null), and
     * (null, null, throwable) when the request itself failed.
     */
    private val mutableRequestError = MutableLiveData<Event<Triple<Int?, ResponseBody?, Throwable?>?>>(null)
    val requestError: MutableLiveData<Event<Triple<Int?, ResponseBody?, Throwable?>?>> get() = mutableRequestError

    /**
     * fetchAccount sets it to role != "agent_only", and setAgentAvailable sets it to the
     * availability value; updateAgentAvailability reads it through peekContent, which leaves the
     * event unhandled.
     */
    private val mutableFullStoryFlag = MutableLiveData<Event<Boolean?>>()
    val fullStoryFlag: LiveData<Event<Boolean?>> get() = mutableFullStoryFlag

    /**
     * loadFeatureFlags posts the result of the "mobile_fullstory_tracking" feature check here.
     */
    private val mutableSoftphoneFlag = MutableLiveData<Boolean>()
    val softphoneFlag: LiveData<Boolean> get() = mutableSoftphoneFlag

    /**
     * Gets true when the "mobile_disable_softphone" feature is absent, and false when it is
     * present.
     */
    private val mutableShowAlert = MutableLiveData<Event<Boolean>>()
    val showAlert: LiveData<Event<Boolean>> get() = mutableShowAlert

    private val mutableTabsChanged = MutableLiveData<Event<Boolean>>()
    val tabsChanged: LiveData<Event<Boolean>> get() = mutableTabsChanged

    fun hasFetchedInitialAvailability(): Boolean =
        repository.isFlagSet("HasFetchedInitialAvailability")

    /**
     * Posts only when getCompany returns an agency with a non-null agencyId and getAgentProfile
     * also returns a value; otherwise it posts nothing. postValue lets this run off the main
     * thread.
     */
    fun updateDataReady() {
        if (repository.getCompany() != null && repository.getCompany()?.agencyId != null) {
            val company = repository.getAgentProfile()
            if (company != null) {
                mutableDataReady.postValue(Event(true))
            }
        }
    }

    /**
     * This is a plain substring test on the stored email, so the domain text matches anywhere in
     * the address.
     */
    fun isInternalEmployee(): Boolean =
        repository.getUserEmail().contains("@company.example")

    fun isLoggedIn(): Boolean =
        repository.isAuthenticated()

    fun isNotAgentOnly(): Boolean =
        repository.getValue("UserRole") != "agent_only"

    fun isAdmin(): Boolean =
        repository.getValue("UserRole") == "admin"

    fun isUserAnAgent(): Boolean =
        repository.isFlagSet("IsUserAnAgent")

    fun isAccountActive(): Boolean =
        repository.getAgentProfile()?.disabled != true

    /**
     * Both loads also post to account and company as a side effect. Because of short-circuiting,
     * refreshCompany is not called, and company is not posted, when loadAccount returns null.
     */
    fun hasAccountAndCompany(): Boolean =
        loadAccount() != null && refreshCompany() != null

    fun getAuthToken(): String =
        repository.getAuthToken() ?: ""

    /**
     * fetchPreferences sends this value as the first argument of fetchConfig.
     */
    fun getCompanyId(): String =
        repository.getTaskId()

    fun getRegisteredPushToken(): String =
        repository.getValue("RegisteredPushFcmToken") ?: ""

    fun getTrackingNumber(): String =
        repository.getAccountId() ?: ""

    /**
     * Returns an empty string when the repository has no value, and that makes fetchPreferences
     * return without sending a request.
     */
    fun getCompanyPhone(): String =
        repository.getAppVersion() ?: ""

    fun getAccountName(): String =
        repository.getCompany()?.name ?: ""

    fun getUserId(): String =
        repository.getValue("UserId") ?: ""

    fun getUserName(): String =
        repository.getValue("UserName") ?: ""

    fun getAgencyId(): String =
        repository.getAgencyId() ?: ""

    /**
     * The availability channel is named after the account's masked id.
     */
    fun getAgentChannelId(): String =
        repository.getCompany()?.maskedId ?: ""

    fun getAgentStatus(): String =
        repository.getAgentStatus()

    /**
     * The key ends with the agency id, so each agency keeps its own setting; when there is no
     * agency id, the key ends at the dash.
     */
    fun getAllowNotificationsSetting(): String =
        repository.getValue("PreferredAllowPushFcmNotificationsKey-" + getAgencyId()) ?: ""

    fun shouldRequestPermissions(): Boolean =
        repository.shouldRequestPermissions()

    /**
     * The overview is due until both permissions have been requested once; it explains and
     * requests them.
     */
    fun shouldShowPermissionsOverview(): Boolean =
        PrefStore.isMicPermissionRequestDateUnset() || PrefStore.isNotificationPermissionRequestDateUnset()

    /**
     * Empty when no profile is cached; loadFeatureFlags passes this value to fetchAgencies.
     */
    fun getCompanyMid(): String =
        repository.getAgentProfile()?.maskedId ?: ""

    fun getCallSettings(): SessionData? {
        return repository.getUserProfile()
    }

    fun getTransferredCallAlertMessage(): String =
        repository.getValue("TransferredCallAlertMessage") ?: ""

    fun setTransferredCallAlertMessage(value: String) {
        repository.setValue("TransferredCallAlertMessage", value)
    }

    fun hasSetAgentAsInitiallyAvailable(): Boolean =
        repository.isFlagSet("HasSetAgentAsInitiallyAvailable")

    fun hasShownOfflineAlert(): Boolean =
        repository.isFlagSet("HasShownOfflineAlert")

    /**
     * Resolves the agency in three ways: the cached one right away, a server fetch when a profile
     * with a non-empty masked id exists, or null otherwise. The handler gets one result on each
     * path.
     */
    fun loadCurrentUser(handler: AgencyHandler) {
        val currentAccount = repository.getCompany()
        if (currentAccount != null) {
            repository.setFlag("IsUserAnAgent", false)
            handler.onResult(currentAccount)

        } else if ((repository.getAgentProfile()?.maskedId ?: "").isNotEmpty()) {
            // On success the order is: store the agency, refresh, fetch settings, then read the
            // stored agency back so the channel subscription uses the stored masked id.
            // IsUserAnAgent is cleared only after the handler runs, so the handler still sees the
            // earlier flag.
            repository.fetchCompany(object : AgentListener {
                override fun onSuccess(result: JsonObject?) {
                    repository.setCompany(Agency(result))
                    repository.refreshCompany()
                    repository.fetchAgentSettings()
                    val account = repository.getCompany()
                    val maskedId = account?.maskedId
                    AvailabilityChannel.getInstance().subscribe(maskedId)
                    mutableTrialFlag.postValue(Event(true))
                    handler.onResult(account)
                    repository.setFlag("IsUserAnAgent", false)
                }

                override fun onError(code: Int, errorBody: ResponseBody?) {
                    try {
                        // Reading the error body as JSON throws JsonParseException when the body
                        // is not JSON; that exception is logged instead, and the handler still
                        // gets null. The other error handlers below follow the same pattern.
                        repository.logError(Exception(ErrorReporter.describeError(Gson().fromJson(errorBody?.string(), JsonObject::class.java), code)))
                    } catch (e: JsonParseException) {
                        repository.logError(e)
                    }

                    handler.onResult(null)
                }

                override fun onFailure(t: Throwable) {
                    repository.logError(Exception(t))
                    handler.onResult(null)
                }
            })
        } else {
            handler.onResult(null)
        }
    }

    /**
     * Returns null at once when there is no agency or no auth token. Otherwise it starts the
     * call-waiting check and the token fetch without waiting for them, then fetches agency details
     * and derives the restriction level from the reply.
     */
    fun fetchAccount(company: Agency?, handler: UserProfileHandler) {
        if (company == null || repository.getAuthToken() == null) {
            handler.onResult(null)
            return
        }
        if (repository.getAuthToken() != null) {
            // The agency's call waiting setting, read by the incoming-call services.
            repository.checkCallWaiting()
            // The agency's Twilio access token, stored and registered with Voice for incoming calls.
            repository.getAgencyId()?.let { repository.fetchTwilioToken(it) }
            repository.fetchAgencyDetails(object : AgentListener {
                override fun onSuccess(result: JsonObject?) {
                    val profile = UserProfile(result)
                    // When the reply has no role, no flags or restriction level are stored or
                    // posted, but the handler still receives the profile.
                    profile.role?.let { role ->
                        repository.setValue("UserRole", role)
                        mutableRole.postValue(role)
                        mutableFullStoryFlag.postValue(Event(role != "agent_only"))

                        // A missing trial flag counts as false, and a missing creation time
                        // becomes an empty string that is passed to the cutoff check.
                        val flag = company.agencyInTrial ?: false
                        val created = company.createdAt ?: ""
                        val cutOffExceededRegsitration: Boolean = CreatedAtChecker.isCreatedBeforeCutoff(created)
                        // The stored restriction date is read, but the fixed deadline below is what gets checked.
                        repository.getValue("TenDLCRestrictionDate")
                        // True once the fixed deadline written in the string has passed.
                        val isAfter10dlcRestrictionDate: Boolean = TimeFormatter.isInPast("2023-08-31 23:59:59 -0400")

                        val brandStatus = company.brandStatus

                        // True only when the brand status is exactly "registered_in_twilio".
                        val label = brandStatus == "registered_in_twilio"
                        val isTextingRestricted: Boolean = flag && !cutOffExceededRegsitration && !isAfter10dlcRestrictionDate
                        val isBefore10DlcRestrictionDeadline: Boolean = !flag && !label && !isAfter10dlcRestrictionDate
                        val isAfter10DlcRestrictionDeadline: Boolean = !flag && !label && isAfter10dlcRestrictionDate
                        val isAfter10DlcForTrialRestrictionDeadline: Boolean = flag && !label && isAfter10dlcRestrictionDate
                        // The first matching case wins. A trial agency created after the cutoff,
                        // before the deadline, gives TRIAL_RESTRICTED. An unregistered non-trial
                        // agency before the deadline gives BEFORE_TEN_DLC_RESTRICTION, and after
                        // it gives AFTER_TEN_DLC_RESTRICTION. An unregistered trial agency after
                        // the deadline gives AFTER_TEN_DLC_TRIAL_RESTRICTION. A trial agency
                        // created before the cutoff, before the deadline, matches none of the
                        // cases and gives UNRESTRICTED, and so does any registered agency.
                        val restrictionLevel: RestrictionLevel = when {
                            isTextingRestricted -> RestrictionLevel.TRIAL_RESTRICTED
                            isBefore10DlcRestrictionDeadline -> RestrictionLevel.BEFORE_TEN_DLC_RESTRICTION
                            isAfter10DlcRestrictionDeadline -> RestrictionLevel.AFTER_TEN_DLC_RESTRICTION
                            isAfter10DlcForTrialRestrictionDeadline -> RestrictionLevel.AFTER_TEN_DLC_TRIAL_RESTRICTION
                            else -> RestrictionLevel.UNRESTRICTED
                        }

                        // The derived values are stored in the repository as well as posted, so
                        // code that reads these flags later sees the same results as observers of
                        // restrictionStatus.
                        repository.setFlag("IsTextingRestricted", isTextingRestricted)
                        repository.setFlag("IsTrialAccount", flag)
                        repository.setFlag("IsTwilioRegistered", label)
                        repository.setFlag("IsAfter10DLCRestrictionDeadline", isAfter10dlcRestrictionDate)
                        repository.setRestriction(restrictionLevel)

                        mutableRestrictionStatus.postValue(restrictionLevel)

                    }
                    handler.onResult(profile)
                }

                override fun onError(code: Int, errorBody: ResponseBody?) {
                    try {
                        repository.logError(Exception(ErrorReporter.describeError(Gson().fromJson(errorBody?.string(), JsonObject::class.java), code)))
                    } catch (e: JsonParseException) {
                        repository.logError(e)
                    }
                    handler.onResult(null)
                }

                override fun onFailure(t: Throwable) {
                    repository.logError(Exception(t))
                    handler.onResult(null)
                }
            })
        } else {
            handler.onResult(null)
        }
    }

    /**
     * Returns the cached profile without looking at the company argument. Without a cache, it
     * needs a non-null company and a non-empty agency state for the agent id before it fetches the
     * initial availability; every other case gets null.
     */
    fun loadCompanyFor(company: Agency?, handler: CompanyHandler) {
        val cachedCompany = repository.getAgentProfile()
        if (cachedCompany != null) {
            handler.onResult(cachedCompany)
        } else {
            if (company == null) {
                handler.onResult(null)
                return
            }
            val companyMid = getCompanyMid()
            val hasPhoneNumber = repository.getAgencyState(repository.getAgentId()).isNotEmpty()
            if (hasPhoneNumber) {
                repository.fetchInitialAvailability(object : AgentListener {
                    override fun onSuccess(result: JsonObject?) {
                        // The reply itself is not passed on; the handler gets whatever
                        // getAgentProfile returns after the reply, and that can still be null.
                        handler.onResult(repository.getAgentProfile())
                    }

                    override fun onError(code: Int, errorBody: ResponseBody?) {
                        try {
                            repository.logError(Exception(ErrorReporter.describeError(Gson().fromJson(errorBody?.string(), JsonObject::class.java), code)))
                        } catch (e: JsonParseException) {
                            repository.logError(e)
                        }
                        handler.onResult(null)
                    }

                    override fun onFailure(t: Throwable) {
                        repository.logError(Exception(t))
                        handler.onResult(null)
                    }
                })
            } else {
                handler.onResult(null)
            }
        }
    }

    /**
     * Reloads the user profile (role and restriction level) for the current account.
     */
    fun loadProfile() {
        // The handler ignores its result, so the outcome is visible only through role,
        // restrictionStatus and the stored flags.
        fetchAccount(repository.getCompany()) {}
    }

    /**
     * Returns the value and also posts it, so the caller can use it right away while observers are
     * updated later.
     */
    fun loadAccount(): Agency? {
        val result = repository.getCompany()
        mutableAccount.postValue(result)
        return result
    }

    fun refreshCompany(): CompanyModel? {
        val c = repository.getAgentProfile()
        mutableCompany.postValue(c)
        return c
    }

    fun saveCompany(company: CompanyModel?) {
        repository.setAgentInfo(company)
    }

    /**
     * Always fetches from the server, unlike loadCurrentUser. It does not subscribe the
     * availability channel or post trialFlag.
     */
    fun loadAccountInfo(handler: AgencyHandler) {
        repository.fetchCompany(object : AgentListener {
            override fun onSuccess(result: JsonObject?) {
                val account = Agency(result)
                repository.setCompany(account)
                repository.refreshCompany()
                repository.fetchAgentSettings()
                repository.setFlag("IsUserAnAgent", false)
                handler.onResult(account)
            }

            override fun onError(code: Int, errorBody: ResponseBody?) {
                try {
                    repository.logError(Exception(ErrorReporter.describeError(Gson().fromJson(errorBody?.string(), JsonObject::class.java), code)))
                } catch (e: JsonParseException) {
                    repository.logError(e)
                }
                handler.onResult(null)
            }

            override fun onFailure(t: Throwable) {
                repository.logError(Exception(t))
                handler.onResult(null)
            }
        })
    }

    fun loadFeatureFlags() {
        // Load feature flags
        val companyMid = getCompanyMid()
        // The JsonArray reply is ignored, and the flags are read from the repository once the
        // reply succeeds. Errors are only logged, so softphoneFlag and showAlert keep their
        // earlier values.
        repository.fetchAgencies(companyMid, object : AgencyListener {
            override fun onSuccess(result: JsonArray?) {
                val fullStoryFlag = repository.hasFeature("mobile_fullstory_tracking")
                mutableSoftphoneFlag.postValue(fullStoryFlag)
                val softphone = repository.hasFeature("mobile_disable_softphone")
                mutableShowAlert.postValue(Event(!softphone))
            }

            override fun onError(code: Int, errorBody: ResponseBody?) {
                try {
                    repository.logError(Exception(ErrorReporter.describeError(Gson().fromJson(errorBody?.string(), JsonObject::class.java), code)))
                } catch (e: JsonParseException) {
                    repository.logError(e)
                }
            }

            override fun onFailure(t: Throwable) {
                repository.logError(Exception(t))
            }
        })
    }

    fun registerPushHandler(handler: EventHandler) {
        repository.addHandler(handler)
    }

    fun loadCallLists() {
        // Incoming call calls
        fetchWithCallback(getTabName(HomeActivity.ViewState.INCOMING), null, true, "", object : AgentListener {
            override fun onSuccess(result: JsonObject?) {
                mutableIncomingCalls.postValue(Event(result))
            }

            override fun onError(code: Int, errorBody: ResponseBody?) {
                // Errors here go only to the repository. Unlike loadNextPage, nothing is posted to
                // errorBody.
                repository.handleErrorResponse(errorBody, code)
            }

            override fun onFailure(t: Throwable) {
                repository.logError(Exception(t))
            }
        })

        // Active call calls
        fetchWithCallback(getTabName(HomeActivity.ViewState.ACTIVE), null, true, "", object : AgentListener {
            override fun onSuccess(result: JsonObject?) {
                mutableActiveCalls.postValue(Event(result))
            }

            override fun onError(code: Int, errorBody: ResponseBody?) {
                repository.handleErrorResponse(errorBody, code)
            }

            override fun onFailure(t: Throwable) {
                repository.logError(Exception(t))
            }
        })
    }

    fun unregisterPush() {
        repository.cancelPushUpdates()
    }

    fun loadCompanyOverview(companyMid: String, timeZone: String) {
        repository.fetchCompanyInfo(companyMid, timeZone, object : SettingsListener {
            override fun onSuccess(result: HomeTabData?) {
                // This assigns .value rather than posting, and LiveData allows that only on the
                // main thread, so these callbacks must run there.
                mutableFailure.value = Event(result)
            }

            override fun onError(code: Int, errorBody: ResponseBody?) {
                mutableRequestError.value =  Event(Triple(code, errorBody, null))
            }

            override fun onFailure(t: Throwable) {
                mutableRequestError.value = Event(Triple(null, null, t))
            }
        })
    }

    fun addListener(handler: AvailabilityHandler) {
        repository.updateAvailability(handler)
    }

    fun resetSession() {
        repository.resetStore()
    }

    fun clearCompanyCache() {
        // Clears the cached profile, so refreshCompany and loadCompanyFor find none and
        // loadCompanyFor has to fetch again.
        repository.setAgentInfo(null)
    }

    fun clearAccount() {
        // With no cached agency, loadCurrentUser fetches again or returns null, and fetchAccount
        // returns null.
        repository.setCompany(null)
    }

    fun clearCache() {
        repository.clearStaleAgent()
    }

    fun updateAgentAvailability(): Boolean {
        // Available means the role is not "agent_only" and the fullStoryFlag content is true. For
        // example, role "admin" with true gives true, and a null role with true also gives true. A
        // missing event counts as false. This sets .value, so it must be called on the main
        // thread.
        val result = role.value
        mutableAgentAvailable.value = (result != "agent_only") && (mutableFullStoryFlag.value?.peekContent() ?: false)
        return mutableAgentAvailable.value ?: false
    }

    fun getTimeZone(): String? =
        repository.getRegion()

    /**
     * Every value is read at call time. Entries whose value is unset are null, and the agency
     * fields are null when no agency is cached.
     */
    fun identifyUserInFullStory() {
        FS.identify(
            repository.getValue("UserId"),
            hashMapOf<String, Any?>(
                "displayName" to repository.getValue("UserName"),
                "email" to repository.getValue("UserEmailFS"),
                "userCreatedAt_date" to repository.getValue("UserCreatedAtDate"),
                "userType_str" to repository.getValue("UserRole"),
                "accountName_str" to repository.getCompany()?.name,
                "accountMaskedID_str" to repository.getCompany()?.maskedId,
                "accountCreatedAt_date" to repository.getCompany()?.createdAt,
                "isWhiteLabel" to repository.getCompany()?.features?.contains(10)
            )
        )
    }

    fun getTabNameForIndex(index: Int): String {
        // Online, indexes 0–3 map to home, incoming, active and inactive. Offline, 0 maps to
        // incoming, 1 to active, and 2 or more to inactive. Any index above 3 is inactive either
        // way.
        val isOnline = mutableAgentAvailable.value ?: false

        return when (index) {
            0 -> if (isOnline) "home" else "incoming"
            1 -> if (isOnline) "incoming" else "active"
            else -> {
                when (index) {
                    2 -> if (isOnline) "active" else "inactive"
                    3 -> if (isOnline) "inactive" else "inactive"
                    else -> "inactive" // fallback
                }
            }
        }
    }

    fun getAvailabilityIndex(): Int {
        val isOnline = mutableAgentAvailable.value ?: false
        // Returns 0 when online and 2 when offline; a missing value counts as offline.
        return if (isOnline) 0 else 2
    }

    fun getBadgeState(missed: Int, answered: Int): Int {
        // Returns 2 only when both counts are positive; otherwise it returns 0. The result is
        // symmetric, so the order of the arguments does not change it.
        return if (missed > 0 && answered > 0) 2 else 0
    }

    fun moduloOrSelf(i: Int, m: Int = 6): Int {
        // For example, i = 7 gives 1 and i = 6 gives 0. Values below m, including negative ones,
        // come back unchanged.
        return if (i >= m) i % m else i
    }

    /**
     * Each bar sits at x = index and stacks missed, then the badge value, then answered; its label
     * is stored under the same index. The maximum starts at 100, so the axis never goes below 100.
     * For example, answered 3 and missed 2 give a badge of 2 and a total of 7, which rounds to 50,
     * so 100 stays. Answered 120 and missed 10 give 132, which rounds to 150.
     */
    fun buildUnansweredChart(unansweredCalls: List<UnansweredMetric>): Triple<List<BarEntry>, Map<Int, String?>, Int> {
        val stacked = mutableListOf<BarEntry>()
        val labelMap = mutableMapOf<Int, String?>()
        var maxValue = 100

        unansweredCalls.forEachIndexed { index, item ->
            labelMap[index] = item.name ?: ""
            val answered = item.answeredCount ?: 0
            val missed = item.missedCount ?: 0
            val answeredMissed = getBadgeState(answered, missed)
            maxValue = max(maxValue, roundUpMax(missed + answered + answeredMissed, ChartType.UNANSWERED_CALLS))
            val missedFloat = missed.toFloat()
            val answeredFloat = answered.toFloat()
            stacked.add(
                BarEntry(
                    index.toFloat(),
                    floatArrayOf(missedFloat, answeredMissed.toFloat(), answeredFloat)
                )
            )
        }
        return Triple(stacked, labelMap, maxValue)
    }

    /**
     * Entries with a null name are skipped. maxY takes the larger of the current and previous
     * values. For example, a maximum of 37 rounds to 40, and buildAxisTicks(40) gives 0, 10, …,
     * 80, 90.
     */
    fun buildCallsByNumberChart(callsByNumberList: List<CallsByNumberMetric>): Pair<List<Triple<String, Float, Float>>?, List<Int>> {
        var maxY = 0
        val result = mutableListOf<Triple<String, Float, Float>>()
        callsByNumberList.forEach {
            val name = it.name
            if (name != null) {
                val currentVal = it.current ?: 0
                val prevVal = it.previous ?: 0
                result.add(Triple(name, currentVal.toFloat(), prevVal.toFloat()))
                maxY = max(maxY, max(currentVal, prevVal))
            }
        }
        val ticks = buildAxisTicks(roundUpMax(maxY, ChartType.CALLS_BY_NUMBER))
        return Pair(result, ticks)
    }

    /**
     * A null list gives an empty list and a total of 0. Null counts are added as 0 under an empty
     * label, so they still appear as slices.
     */
    fun buildCallCounts(callCounts: List<AttributionMetric>?): Pair<List<PieEntry>?, Float> {
        var total = 0f
        val data = mutableListOf<PieEntry>()
        callCounts?.forEach { item ->
            val current = item.current ?: 0
            val label = item.name ?: ""
            data.add(PieEntry(current.toFloat(), label))
            total += current.toFloat()
        }
        return Pair(data, total)
    }

    /**
     * For example, 1250 gives POSITIVE with "1,250", and -15 gives NEGATIVE with "15". Zero and
     * null both give NONE with a null string. String.format uses the default locale, so the
     * grouping separator depends on that locale.
     */
    fun buildPercentChange(percentChange: Int?): Pair<PercentChange, String?> {
        if (percentChange != null) {
            val percentChangeString = formatNumber(percentChange)
            if (percentChange > 0) return Pair(PercentChange.POSITIVE_PERCENT_CHANGE, percentChangeString)
            if (percentChange < 0) return Pair(PercentChange.NEGATIVE_PERCENT_CHANGE, percentChangeString.removePrefix("-"))
        }
        return Pair(PercentChange.NONE, null)
    }

    fun percentOf(part: Int, whole: Float): Float =
        (round(part / whole * 100 * 10) / 10)

    fun formatNumber(number: Int): String =
        String.format("%,d", number)

    /**
     * Drops the last character and returns the rest as a fraction rounded to two decimals. For
     * example, "45%" gives 0.45 and "12.345%" gives 0.12. Input that is empty or not numeric
     * throws NumberFormatException and returns 0.
     */
    fun parsePercent(percent: String): Float {
        return try {
            val numberPart = percent.dropLast(1)
            val value = round(numberPart.toFloat() * 0.01f * 100) / 100
            value
        } catch (e: NumberFormatException) {
            return 0f
        }
    }

    // Rounds the total up to the next multiple of 50 for unanswered calls, or of 10 for other charts.
    fun roundUpMax(total: Int, chartType: ChartType): Int {
        val multiple = if (chartType == ChartType.UNANSWERED_CALLS) 50 else 10
        // For example, 132 unanswered calls give 132/50 = 2.64, which goes up to 3 and yields 150.
        // An exact multiple such as 40 stays 40, and 0 stays 0.
        val key = ceil(total.toFloat() / multiple).roundToInt()
        val result = key * multiple
        return result
    }

    /**
     * Always returns ten ticks: nine evenly spaced from 0, then the maximum itself. A maximum
     * below 100 becomes 90 with a step of 10. For 250 the step is round(2.5) × 10 = 30, so the
     * ticks run 0 to 240 and then 250.
     */
    fun buildAxisTicks(max: Int): List<Int> {
        val result = mutableListOf<Int>()
        val original = if (max < 100) 90 else max
        val step = (original / 10f / 10).roundToInt() * 10
        for (i in 0 until 9) {
            result.add(i * step)
        }
        result.add(original)
        return result
    }

    /**
     * Returns without sending a request when getCompanyPhone is empty. Only a successful reply is
     * forwarded; on error or failure the listener gets no call at all.
     */
    fun fetchPreferences(listener: AgentListener) {
        val companyPhone = getCompanyPhone()
        if (companyPhone.isNullOrEmpty()) return

        val securityMid = getCompanyId()

        repository.fetchConfig(securityMid, companyPhone, object : AgentListener {
            override fun onSuccess(result: JsonObject?) {
                listener.onSuccess(result)
            }

            override fun onError(code: Int, errorBody: ResponseBody?) {}
            override fun onFailure(t: Throwable) {}
        })
    }

    fun updateAvailability(companyId: String, offlineAgent: Boolean, onlineAgent: Boolean, offlineAdmin: Boolean, LpUnstickAgent: Boolean, LpUnstickAdmin: Boolean) {
        // When buildAvailability returns null, no request is sent.
        buildAvailability(offlineAgent, onlineAgent, offlineAdmin, LpUnstickAgent, LpUnstickAdmin)?.let { repository.setInitialAvailability(companyId, it) }
    }

    fun updatePermission(key: Long, permissionType: PermissionType) {
        repository.setPermissionTime(key, permissionType)
    }

    fun getTabOffset(tab: HomeActivity.ViewState): Int =
        tab.position + (if ((mutableAgentAvailable.value ?: false)) 0 else -1)

    /**
     * With the offset applied, a tab keeps its name whichever the availability. For example,
     * position 1 is "incoming" both online (offset 1) and offline (offset 0). Offline, position 0
     * gets offset -1 and falls through to "inactive".
     */
    fun getTabName(tab: HomeActivity.ViewState): String {
        val online = mutableAgentAvailable.value ?: false
        return when (getTabOffset(tab)) {
            0 -> if (online) "home" else "incoming"
            1 -> if (online) "incoming" else "active"
            2 -> if (online) "active" else "inactive"
            else -> "inactive"
        }
    }

    /**
     * Tells observers of tabsChanged to refresh the tab chrome and reload the list. It must be
     * called on the main thread.
     */
    fun onTabSelected() {
        mutableTabsChanged.value = Event(true)
    }

    /**
     * Both values are set synchronously, so getTabName and getTabOffset see the new state right
     * away; this must be called on the main thread.
     */
    fun setAgentAvailable(value: Boolean) {
        mutableAgentAvailable.value = value
        mutableFullStoryFlag.value = Event(value)
    }

    fun loadNextPage(callTypeName: String?, moduleName: String?, isIncoming: Boolean, nextPage: String) {
        fetchWithCallback(callTypeName, moduleName, isIncoming, nextPage, object : AgentListener {
            override fun onSuccess(result: JsonObject?) {
                mutableSettingsResult.postValue(Event(result))
            }

            override fun onError(code: Int, errorBody: ResponseBody?) {
                // On an error reply, observers get the body and the repository handles the same
                // body as well.
                mutableErrorBody.postValue(Event(errorBody))
                repository.handleErrorResponse(errorBody, code)
            }

            override fun onFailure(t: Throwable) {
                // A failure with no reply is turned into a 503 with an empty body, so errorBody
                // observers receive an event for both kinds of error.
                val response = Response.error<Any?>(503, "".toResponseBody())
                mutableErrorBody.postValue(Event(response.errorBody()))
                repository.logError(Exception(t))
            }
        })
    }

    // Follows the next-page key when paging, otherwise requests the first batch.
    private fun fetchWithCallback(
        call: String?,
        type: String?,
        home: Boolean,
        nextPageKey: String,
        listener: AgentListener
    ) {
        // Pages only when home is false and a key is given. Home requests always start again from
        // the first batch, and so does a non-home request with an empty key.
        if (!home && nextPageKey.isNotEmpty()) {
            repository.loadNextPage(nextPageKey, listener)
        } else {
            repository.updateAgentProfile(BATCH_SIZE, call, type, listener)
        }
    }

    fun unregisterPushToken() {
        repository.cancelPushUpdates()
    }

    companion object {
        /**
         * Page size used by every first-batch request in fetchWithCallback.
         */
        private const val BATCH_SIZE = 30
    }

    /**
     * The first true argument wins, in this order: offlineAdmin, LpUnstickAgent, offlineAgent,
     * onlineAgent, LpUnstickAdmin. For example, offlineAgent and onlineAgent both true give the
     * (null, true) body. With none set, it logs "invalid availability" and returns null.
     */
    private fun buildAvailability(offlineAgent: Boolean, onlineAgent: Boolean, offlineAdmin: Boolean, LpUnstickAgent: Boolean, LpUnstickAdmin: Boolean): AgentContextRequestBody? {
        var result: AgentContextRequestBody? = null
        if (offlineAdmin) {
            result = AgentContextRequestBody(false)
        } else if (LpUnstickAgent) {
            result = AgentContextRequestBody(true)
        } else if (offlineAgent) {
            result = AgentContextRequestBody(null, true)
        } else if (onlineAgent) {
            result = AgentContextRequestBody(null, false)
        } else if (LpUnstickAdmin) {
            result = AgentContextRequestBody(null, false, true)
        } else {
            repository.logMessage("invalid availability")
        }
        return result
    }
}
