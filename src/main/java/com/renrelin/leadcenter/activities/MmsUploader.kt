package com.renrelin.leadcenter.activities

import android.content.Context
import android.graphics.Bitmap
import app.calls.Log
import app.calls2.FileUploadConfig
import com.google.gson.JsonArray
import com.koushikdutta.ion.Ion
import java.io.ByteArrayOutputStream

/**
 * Uploads the MMS images of DetailsActivity and DialerActivity one after another: each image gets
 * its own signed upload URL from FileUploadConfig, its JPEG bytes are PUT there, and its bucket
 * path goes into the media_paths sent with the message. The first failure stops the upload.
 */
internal object MmsUploader {

    fun upload(
        context: Context,
        companyId: String?,
        images: List<Bitmap>,
        onUploaded: (JsonArray) -> Unit,
        onError: () -> Unit
    ) {
        uploadNext(context, companyId, images, 0, JsonArray(), onUploaded, onError)
    }

    private fun uploadNext(
        context: Context,
        companyId: String?,
        images: List<Bitmap>,
        index: Int,
        mediaPaths: JsonArray,
        onUploaded: (JsonArray) -> Unit,
        onError: () -> Unit
    ) {
        if (index >= images.size) {
            onUploaded(mediaPaths)
            return
        }
        FileUploadConfig.requestConfig(
            companyId,
            { config ->
                val out = ByteArrayOutputStream()
                images[index].compress(Bitmap.CompressFormat.JPEG, 90, out)
                Log.logInfo("uploading MMS attachment " + (index + 1) + " of " + images.size)
                Ion.with(context)
                    .load("PUT", config.url)
                    .setHeader("Content-Type", "image/jpeg")
                    .setByteArrayBody(out.toByteArray())
                    .asString()
                    .withResponse()
                    .setCallback { e, response ->
                        val status = response?.headers?.code() ?: -1
                        if (e == null && status in 200..299) {
                            mediaPaths.add(config.bucketPath)
                            uploadNext(context, companyId, images, index + 1, mediaPaths, onUploaded, onError)
                        } else {
                            onError()
                        }
                    }
            },
            { onError() }
        )
    }
}
