/*
 * Declares the key-value session storage used by the push code: string keys and values, per-agency
 * flags, permission deadlines, call state, and cached user, agency and account objects.
 * NotificationStatusChecker reads the FCM token keys and the agency flag through it, treating an
 * empty string as absent.
 */
package push.notify

import app.calls.PermissionType
import app.calls.RestrictionLevel
import app.calls2.Account
import app.calls2.Agency
import app.calls2.TransferTarget
import java.util.HashMap

interface SessionStore {

    fun putString(k: String, v: String)
    /**
     * Returns a non-null string; callers such as checkStatus compare the result with "" to detect
     * a missing value.
     */
    fun getString(k: String): String
    /**
     * Reads a value kept per key (an agency id); "" when none is stored.
     */
    fun getStringOrNull(k: String): String

    fun setStringSet(v: Set<String>)

    fun removeKey(key: String)

    fun hasKey(key: String): Boolean

    /**
     * NotificationStatusChecker allows token registration only when this returns "" or "yes", so
     * any other value, such as "no", blocks it.
     */
    fun getAgencyFlag(agencyId: String): String

    /**
     * The agent's availability as last stored by removeKey; "" when unknown.
     */
    fun getAgentFlagOrNull(agencyId: String): String

    fun getLong(permission: PermissionType): Long
    fun hasState(permission: PermissionType): Boolean
    fun saveCallState(v: RestrictionLevel)
    fun setDeadline(permission: PermissionType, deadline: Long)
    fun saveUserIdentity(id: String, name: String)

    fun saveCredentials(id: String, name: String)

    fun setPushCredential(cred: String)
    fun setCallConfig(config: TransferTarget)
    fun setCustomParams(params: HashMap<String, String>)
    fun setLocale(params: String)

    fun getValueOrDefault(key: String): String

    fun getApiToken(): String
    fun getAgencyId(): String
    fun getUserName(): String
    fun getUserId(): String

    fun getUserEmail(): String?
    fun setUserEmail(v: String)

    fun isLoggedIn(): Boolean
    fun getLastLoggedInVersion(): String

    fun getUserData(): Agency?
    fun setUserData(data: Agency?)

    fun getPushMessage(): Account?
    fun setPushMessage(msg: Account?)
}
