/*
 * Saves bitmaps as JPEGs, creates temporary image files and totals content sizes, all through
 * static companion functions. saveToMediaStore is the entry point for saving. Below API 29 it
 * writes straight into the public Downloads folder through saveToDownloads. From API 29 on it
 * inserts a Downloads entry through the content resolver and streams the JPEG into it. Either way
 * the user sees a Toast for success or failure. Saved files are named from a timestamp with
 * one-second resolution.
 */
package app.calls

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import com.renrelin.leadcenter.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ImageSaver() {
    companion object Saver {
        /**
         * Returns false after printing any exception from opening or writing the file. A file that
         * already has the same timestamp name is deleted first, so two saves within one second
         * keep only the later image.
         */
        private fun saveToDownloads(bitmap: Bitmap): Boolean {
            val storageDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString())
            storageDir.mkdirs()

            val format = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
            val fileName = "LeadCenter_${format.format(Date())}.jpg"

            val f = File(storageDir, fileName)
            if (f.exists()) f.delete()

            try {
                FileOutputStream(f).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    out.flush()
                }
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return false
        }

        fun createTempImageFile(context: Context): File {
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
            val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            // When there is no external files directory, storageDir is null and createTempFile
            // falls back to the system temp directory. The random part it inserts keeps names
            // unique even within one second.
            return File.createTempFile(
                "LeadCenter__${timeStamp}_",
                ".jpg",
                storageDir,
            )
        }

        fun getTotalSize(
            uris: ArrayList<Uri>,
            context: Context,
        ): Long {
            var totalSize = 0L

            // Each size is the asset descriptor's length, and use closes every descriptor. A uri
            // with no descriptor adds nothing to the total and is reported instead.
            for (uri in uris) {
                val descriptor = context.contentResolver.openAssetFileDescriptor(uri, "r")
                if (descriptor != null) {
                    descriptor.use { totalSize += it.getLength() }
                } else {
                    ErrorReporter.logNilError()
                }
            }

            return totalSize
        }

        fun saveToMediaStore(
            context: Context,
            bitmap: Bitmap,
        ) {
            val format = SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.getDefault())
            val fileName = "LeadCenter_${format.format(Date())}.jpg"

            val values =
                ContentValues()
                    .apply {
                        put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                        put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                        put(MediaStore.Images.Media.WIDTH, bitmap.width)
                        put(MediaStore.Images.Media.HEIGHT, bitmap.height)
                    }

            try {
                // The width, height and MIME type in values are used only on the API 29 path,
                // since the legacy path writes the file directly.
                if (Build.VERSION.SDK_INT < 29) {
                    if (saveToDownloads(bitmap)) {
                        Toast.makeText(context, context.getString(R.string.image_saved), Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(context, context.getString(R.string.image_save_failed), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // MediaStore.Downloads and VOLUME_EXTERNAL_PRIMARY exist only from API 29,
                    // which the version check above guarantees.
                    val collection = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    val uri =
                        context.contentResolver.insert(collection, values)
                            ?: throw IOException("Couldn't create MediaStore entry")

                    // If compress fails or the stream throws, the new MediaStore row is deleted
                    // before the exception is rethrown, so no empty entry is left behind. The
                    // outer catch then shows the failure toast.
                    try {
                        context.contentResolver.openOutputStream(uri)?.use { outputStream ->
                            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream)) {
                                throw IOException("Couldn't save bitmap")
                            }
                        }
                    } catch (e: IOException) {
                        context.contentResolver.delete(uri, null, null)
                        throw e
                    }
                    Toast.makeText(context, context.getString(R.string.image_saved), Toast.LENGTH_SHORT).show()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                Toast.makeText(context, context.getString(R.string.image_save_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
