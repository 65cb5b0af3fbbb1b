/*
 * Implements PermissionChecker over a Context, answering true only when checkSelfPermission
 * reports PERMISSION_GRANTED; a denied result yields false.
 */
package push.notify

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class ContextPermissionChecker(private val context: Context) : PermissionChecker {
    override fun hasPermission(permission: String): Boolean {
        return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)
    }
}
