/*
 * Declares what the login screen needs. submitLogin answers through one LoginCallback branch:
 * success, HTTP error or transport error. The resolve overloads take a string resource with an
 * optional argument.
 */
package agent

import api.model.LoginPayload

/**
 * Sign-in and the stored values of the login screen.
 */
interface LoginRepository {
    val appVersion: String
    fun submitLogin(payload: LoginPayload, callback: LoginCallback)
    fun getBoolean(key: String): Boolean
    fun putBoolean(key: String, value: Boolean)
    fun getString(key: String): String
    fun putString(key: String, value: String)
    fun commit()
    fun resolve(resId: Int): String
    fun resolve(resId: Int, arg: String): String
    fun getPluralString(resId: Int, arg: String, count: Int?): String
    fun reportError(e: Exception)
}
