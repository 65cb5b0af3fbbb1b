/*
 * Starts image picking from the camera, the gallery, the file browser or the system photo picker.
 * Camera and gallery picks are gated behind a runtime permission check. Callers pass in the
 * ActivityResultLaunchers; this class only launches them, and results arrive through those
 * launchers. The stored resultLauncher is used to ask for a missing permission. When acceptedTypes
 * is null, it falls back to a fixed list of image MIME types.
 */
package app.calls

import android.content.Context
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import app.calls.PermissionType as PermissionRationale

class MediaPicker(
  acceptedTypes: Array<String>?,
  resultLauncher: ActivityResultLauncher<String>?
  ,
  private val context: Context
) {
    companion object {
        private var IMAGE_MIME_TYPES
        = arrayOf("image/png", "image/jpg", "image/jpeg", "image/gif")

        enum class PickerSource {
            CAMERA,
            GALLERY
        }
    }

    private val acceptedTypes: Array<String>?
    private val resultLauncher: ActivityResultLauncher<String>?

    init {
        this.acceptedTypes = acceptedTypes
        this.resultLauncher = resultLauncher
    }

    fun canPickMedia(context: Context): Boolean {
        // Requires the photo picker plus either an API level above 33 or working Play Services.
        return PickVisualMedia.isPhotoPickerAvailable(context) && (Build.VERSION.SDK_INT > 33 || isPlayServicesAvailable(context))
    }

    fun pickFromCamera(takePicture: Runnable) {
        requestPermission(PermissionRationale.CAMERA, takePicture::run)
    }

    fun pickFromFiles(fileDirectoryLauncher: ActivityResultLauncher<Array<String>>) {
        launchWithAcceptedTypes(fileDirectoryLauncher)
    }

    fun pickFromGallery(galleryLauncher: ActivityResultLauncher<Array<String>>) {
        requestPermission(PermissionRationale.GALLERY) { launchWithAcceptedTypes(galleryLauncher) }
    }

    /**
     * Limits the picker to images only, whatever acceptedTypes holds.
     */
    fun launchPhotoPicker(galleryLauncher: ActivityResultLauncher<PickVisualMediaRequest?>) {
        galleryLauncher.launch(
            PickVisualMediaRequest.Builder()
                .setMediaType(PickVisualMedia.ImageOnly)
                .build()
        )
    }

    /**
     * There are three outcomes. If the permission is granted, action runs at once. If
     * PermissionManager reports a denial, the request goes to its launchPermissionRequest.
     * Otherwise the permission string is requested through resultLauncher and action is not run;
     * with a null resultLauncher nothing happens.
     */
    private fun requestPermission(rationale: PermissionRationale, action: () -> Unit) {
        if (PermissionManager.hasPermission(rationale, resultLauncher, context)) {
            action()
        } else if (PermissionManager.isPermissionDenied(context, rationale)) {
            PermissionManager.launchPermissionRequest(rationale, context, null)
        } else {
            resultLauncher?.launch(rationale.info().permission()!!)
        }
    }

    private fun isPlayServicesAvailable(context: Context): Boolean {
        return GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    private fun launchWithAcceptedTypes(launcher: ActivityResultLauncher<Array<String>>) {
        launcher.launch(acceptedTypes ?: IMAGE_MIME_TYPES)
    }
}
