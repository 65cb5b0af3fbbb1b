/*
 * Reads version data for one package from PackageManager, falling back to 0 or an empty name when
 * the manager is null or the package is not found; a missing package is also sent to the crash
 * reporter.
 */
package push.notify

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import app.calls.ErrorReporter as CrashReporter

class PackageVersionInfo(
    private val packageManager: PackageManager?,
    private val packageName: String
) : AppVersionInfo {

    override fun getVersionCode(): Int {
        return try {
            packageManager?.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)?.versionCode ?: 0
        } catch (e: PackageManager.NameNotFoundException) {
            CrashReporter.recordException(e)
            0
        }
    }
    
    /**
     * API 33 (TIRAMISU) is the level where the POST_NOTIFICATIONS runtime permission applies.
     */
    override fun supportsPostNotifications(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }

    override fun getName(): String {
        return try {
            packageManager?.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)?.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            CrashReporter.recordException(e)
            ""
        }
    }
}
