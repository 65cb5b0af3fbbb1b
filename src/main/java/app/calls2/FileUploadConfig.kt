/*
 * Fetches and parses the settings for a signed file upload. requestConfig sends a GET to the
 * signed upload URL for the given path. On success the body becomes a FileUploadConfig for the
 * item callback. On failure the body and code go to ApiResults.handleError first, then the upload
 * error callback fires with no detail. Construction reads the URL, bucket path and size limit,
 * then converts the supported types.
 */
package app.calls2

import app.calls.ApiRequests
import app.calls.ApiResults
import app.calls.UrlBuilder
import app.navigation.ItemCallback
import app.navigation.UploadErrorCallback
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class FileUploadConfig(json: JsonObject) {
    companion object {

        fun requestConfig(
            filePath: String?,
            successHandler: ItemCallback<FileUploadConfig>,
            errorHandler: UploadErrorCallback
        ) {

            ApiRequests.get(
                UrlBuilder.signedUploadUrl(filePath),
                { json -> notifySuccess(successHandler, json) },
                { json, errorCode -> notifyError(errorHandler, json, errorCode) }
            )
        }

        private fun notifySuccess(successHandler: ItemCallback<FileUploadConfig>, result: JsonObject) {
            successHandler.onResult(FileUploadConfig(result))
        }

        private fun notifyError(errorHandler: UploadErrorCallback, result: JsonObject?, errorCode: Int) {
            ApiResults.handleError(result, errorCode)
            errorHandler.onError()
        }
    }

    val url = ApiResults.getString(json, URL)
    val bucketPath = ApiResults.getString(json, BUCKET_PATH)
    val maxFileSize = ApiResults.getInteger(json, MAX_FILE_SIZE, 0).toInt()

    private val supportedFileTypesJson: JsonArray = ApiResults.getArray(json, SUPPORTED_FILE_TYPES)
    var fileTypes = arrayOf<String>()
        private set

    init {
        // Each element's JSON text has its quotes stripped, so a string element "png" becomes
        // "image/png".
        for (i in supportedFileTypesJson) {
            (i.toString()).apply { fileTypes += "image/" + this.replace("\"", "")  }
        }
    }
}
