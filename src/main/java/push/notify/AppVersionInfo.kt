/*
 * Abstracts the app's version code, version name and post-notification support.
 */
package push.notify

interface AppVersionInfo {
    fun getVersionCode(): Int
    fun getName(): String
    fun supportsPostNotifications(): Boolean
}
