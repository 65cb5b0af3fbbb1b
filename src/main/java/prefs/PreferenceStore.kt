package prefs

import android.content.SharedPreferences
import app.calls.PermissionType
import app.calls.PrefStore
import app.calls.RestrictionLevel
import app.calls2.Account
import app.calls2.Agency
import app.calls2.TransferTarget
import com.google.gson.Gson
import com.google.gson.JsonParseException
import push.notify.SessionStore
import java.util.HashMap

/**
 * SessionStore over the app's SharedPreferences, with the same keys PrefStore reads and writes
 * ("ApiToken", "PreferredAgencyId-<userId>", "Company", "Agency" ...). Every write is committed and
 * handed to PrefStore's cache, so both views of the preferences agree.
 */
class PreferenceStore(private val preferences: SharedPreferences) : SessionStore {

    private fun commit(block: SharedPreferences.Editor.() -> Unit) {
        val editor = preferences.edit()
        editor.block()
        editor.commit()
        PrefStore.setCache(preferences.all)
    }

    /**
     * Home's own record of when it asked for a permission, which the seven-day rule reads; PrefStore's
     * request dates, which the permissions overview stores, are kept apart.
     */
    private fun permissionDateKey(permission: PermissionType): String {
        return if (permission == PermissionType.MICROPHONE) "MicPermissionRequestedAt" else "NotificationPermissionRequestedAt"
    }

    private fun putObject(key: String, value: Any?) {
        putString(key, Gson().toJson(value))
    }

    private fun <T> readObject(key: String, type: Class<T>): T? {
        return try {
            Gson().fromJson(getString(key), type)
        } catch (e: JsonParseException) {
            null
        } catch (e: IllegalStateException) {
            null
        }
    }

    override fun putString(k: String, v: String) {
        commit { putString(k, v) }
    }

    override fun getString(k: String): String {
        return preferences.getString(k, "") ?: ""
    }

    /**
     * The preferred company mid of the given agency.
     */
    override fun getStringOrNull(k: String): String {
        return getString("PreferredCompanyMid-$k")
    }

    /**
     * The agency's feature flags.
     */
    override fun setStringSet(v: Set<String>) {
        commit { putStringSet("FeatureFlags", v) }
    }

    /**
     * Sets the current user's preferred availability.
     */
    override fun removeKey(key: String) {
        putString("PreferredAvailability-${getUserId()}", key)
    }

    /**
     * Whether the feature flag is among those stored by setStringSet.
     */
    override fun hasKey(key: String): Boolean {
        return preferences.getStringSet("FeatureFlags", emptySet())?.contains(key) == true
    }

    override fun getAgencyFlag(agencyId: String): String {
        return getString("PreferredAllowPushFcmNotificationsKey-$agencyId")
    }

    /**
     * The current user's preferred availability, the value removeKey stores; it is kept per user,
     * whatever the agency.
     */
    override fun getAgentFlagOrNull(agencyId: String): String {
        return getString("PreferredAvailability-${getUserId()}")
    }

    /**
     * When the permission was last requested, 0 if never.
     */
    override fun getLong(permission: PermissionType): Long {
        return preferences.getLong(permissionDateKey(permission), 0L)
    }

    /**
     * True while the permission has never been requested.
     */
    override fun hasState(permission: PermissionType): Boolean {
        return getLong(permission) == 0L
    }

    override fun saveCallState(v: RestrictionLevel) {
        putString("SMSRestrictionType", v.name)
    }

    override fun setDeadline(permission: PermissionType, deadline: Long) {
        commit { putLong(permissionDateKey(permission), deadline) }
    }

    /**
     * Stores the preferred company id (id) of an agency (name).
     */
    override fun saveUserIdentity(id: String, name: String) {
        setCompanyId(id, name)
    }

    /**
     * Stores the preferred company mid (id) of an agency (name).
     */
    override fun saveCredentials(id: String, name: String) {
        setCompanyMid(id, name)
    }

    override fun setPushCredential(cred: String) {
        putString("FcmToken", cred)
    }

    override fun setCallConfig(config: TransferTarget) {
        putObject("TransferTarget", config)
    }

    override fun setCustomParams(params: HashMap<String, String>) {
        putObject("InternallyCallableAgentsMapping", params)
    }

    /**
     * Stores the current user's preferred agency mid.
     */
    override fun setLocale(params: String) {
        putString("PreferredAgencyMid-${getUserId()}", params)
    }

    /**
     * The preferred company id of the given agency.
     */
    override fun getValueOrDefault(key: String): String {
        return getString("PreferredCompanyId-$key")
    }

    override fun getApiToken(): String {
        return getString("ApiToken")
    }

    override fun getAgencyId(): String {
        return getString("PreferredAgencyId-${getUserId()}")
    }

    override fun getUserName(): String {
        return getString("UserName")
    }

    override fun getUserId(): String {
        return getString("UserId")
    }

    override fun getUserEmail(): String? {
        return getString("UserEmail")
    }

    override fun setUserEmail(v: String) {
        putString("UserEmail", v)
    }

    override fun isLoggedIn(): Boolean {
        return getApiToken().isNotBlank() && getLastLoggedInVersion().isNotBlank()
    }

    override fun getLastLoggedInVersion(): String {
        return getString("LastLoggedInVersion")
    }

    override fun getUserData(): Agency? {
        return readObject("Agency", Agency::class.java)
    }

    override fun setUserData(data: Agency?) {
        putObject("Agency", data)
    }

    override fun getPushMessage(): Account? {
        return readObject("Company", Account::class.java)
    }

    override fun setPushMessage(msg: Account?) {
        putObject("Company", msg)
    }

    fun setAgencyId(agencyId: String) {
        putString("PreferredAgencyId-${getUserId()}", agencyId)
    }

    fun setCompanyId(companyId: String, agencyId: String) {
        putString("PreferredCompanyId-$agencyId", companyId)
    }

    fun setCompanyMid(companyMid: String, agencyId: String) {
        putString("PreferredCompanyMid-$agencyId", companyMid)
    }

    fun setCallerIdId(callerIdId: String, companyId: String) {
        putString("PreferredCallerIdPhone-$companyId", callerIdId)
    }
}
