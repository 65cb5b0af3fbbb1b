package app.calls

import android.os.Build
import com.renrelin.leadcenter.BuildConfig
import com.renrelin.leadcenter.extensions.LCApp

/**
 * Facts about this build and the device, and the reset of the stored active call.
 */
object AppInfo {
    /**
     * The app's label, e.g. "LeadCenter"; empty before the Application exists.
     */
    @JvmStatic
    fun getAppName(): String {
        val context = LCApp.getAppContext() ?: return ""
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    /**
     * The version name, e.g. "1.17.0".
     */
    @JvmStatic
    fun getVersion(): String = BuildConfig.VERSION_NAME

    /**
     * The version name with the build number, e.g. "1.17.0 (495)".
     */
    @JvmStatic
    fun getVersionName(): String = "${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})"

    /**
     * The Android release, e.g. "14".
     */
    @JvmStatic
    fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""

    /**
     * Forgets the stored details of the call that has ended.
     */
    @JvmStatic
    fun clearCallState() {
        PrefStore.setActiveCallSource("")
        PrefStore.setActiveCallCompanyId("")
        PrefStore.setActiveCallTo("")
        PrefStore.setActiveCallNetworkId("")
        PrefStore.setActiveCallFromName("")
        PrefStore.setActiveCallFromNumber("")
        PrefStore.setActiveCallCustomerName("")
    }
}
