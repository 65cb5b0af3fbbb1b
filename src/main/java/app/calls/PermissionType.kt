/*
 * Maps each permission the app requests to an Android permission string, a fixed request code and
 * the four string resources of its dialogs. info() resolves the permission when called, against
 * Build.VERSION.SDK_INT, so one constant can yield a different permission, or none, on different
 * Android versions, while its request code stays the same.
 */
package app.calls

import android.Manifest
import android.os.Build
import com.renrelin.leadcenter.R

/**
 * The runtime permissions the app asks for, each with the request code it is asked with and the
 * texts of its dialogs.
 */
enum class PermissionType(private val requestCode: Int) {
    /**
     * Each constant has its own code, 7 to 12, so no two share one.
     */
    MICROPHONE(7),
    NOTIFICATION(8),
    CAMERA(9),
    GALLERY(10),
    FILE(11),
    WRITE_EXTERNAL_STORAGE(12);

    /**
     * The Android permission and request code; the permission is null where this Android version
     * has no runtime permission for it.
     */
    class Info(private val permission: String?, private val requestCode: Int) {
        fun permission(): String? = permission
        fun requestCode(): Int = requestCode
    }

    /**
     * Builds a new Info on each call. For example, NOTIFICATION below API 33 gives Info(null, 8).
     */
    fun info(): Info = Info(permission(), requestCode)

    /**
     * This is a when expression over the enum, so a new constant does not compile without a branch
     * here and in attributes.
     */
    private fun permission(): String? = when (this) {
        MICROPHONE -> Manifest.permission.RECORD_AUDIO
        NOTIFICATION ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.POST_NOTIFICATIONS else null
        CAMERA -> Manifest.permission.CAMERA
        GALLERY ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
            else Manifest.permission.READ_EXTERNAL_STORAGE
        // From API 33 on, FILE yields null and needs no runtime grant, while GALLERY switches to
        // READ_MEDIA_IMAGES.
        FILE ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) null else Manifest.permission.READ_EXTERNAL_STORAGE
        WRITE_EXTERNAL_STORAGE -> Manifest.permission.WRITE_EXTERNAL_STORAGE
    }

    /**
     * This is a getter, so each read builds a new PermissionAttributes. In every branch the first
     * and third resources are the same one.
     */
    val attributes: PermissionAttributes
        get() = when (this) {
            MICROPHONE -> PermissionAttributes(
                R.string.B0, R.string.microphone_rationale_message, R.string.B0, R.string.A0
            )
            NOTIFICATION -> PermissionAttributes(
                R.string.notification_permission_title, R.string.notification_rationale_message,
                R.string.notification_permission_title, R.string.notification_denied_message
            )
            CAMERA -> PermissionAttributes(
                R.string.camera_permission_title, R.string.camera_rationale_message,
                R.string.camera_permission_title, R.string.camera_denied_message
            )
            // GALLERY and FILE share the photos texts even though they can resolve to different
            // permissions.
            GALLERY, FILE -> PermissionAttributes(
                R.string.photos_permission_title, R.string.photos_rationale_message,
                R.string.photos_permission_title, R.string.photos_denied_message
            )
            WRITE_EXTERNAL_STORAGE -> PermissionAttributes(
                R.string.storage_permission_title, R.string.storage_rationale_message,
                R.string.storage_permission_title, R.string.storage_denied_message
            )
        }
}
