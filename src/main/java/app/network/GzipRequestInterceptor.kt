/*
 * Compresses outgoing okhttp request bodies with gzip and marks them with a Content-Encoding
 * header. intercept swaps the body for a wrapper that streams the original through a GzipSink only
 * when the request is written, so compression happens further down the chain, not here. If
 * building the changed request throws, the failure is logged as a warning through the Datadog
 * InternalLogger and the unchanged request is sent.
 */
package app.network

import com.datadog.android.api.InternalLogger

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.MultipartBody

import okio.BufferedSink
import okio.GzipSink
import okio.buffer

class GzipRequestInterceptor(private val internalLogger: InternalLogger) : Interceptor {
    private class GzipRequestBody(private val body: RequestBody) : RequestBody() {
        override fun contentType(): MediaType? = body.contentType()

        // The compressed length is not known before the body is written
        override fun contentLength() = -1L

        /**
         * Closing the gzip sink writes the gzip trailer; without it the body would be incomplete.
         */
        override fun writeTo(sink: BufferedSink) {
            val gzipSink = GzipSink(sink).buffer()
            body.writeTo(gzipSink)
            gzipSink.close()
        }
    }

    private fun gzipBody(body: RequestBody): RequestBody = GzipRequestBody(body)

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val body = originalRequest.body

        // Leaves alone bodiless requests, requests that already declare Content-Encoding (so
        // nothing is compressed twice), and multipart bodies.
        val currentRequest = if (body == null || originalRequest.header("Content-Encoding") != null || body is MultipartBody) {
            originalRequest
        } else {
            // Only building the request is guarded here; errors during compression surface later,
            // when the body is written down the chain.
            try {
                originalRequest
                    .newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method, gzipBody(body))
                    .build()
            } catch (exception: Exception) {
                internalLogger.log(
                    level = InternalLogger.Level.WARN,
                    targets = listOf(InternalLogger.Target.MAINTAINER, InternalLogger.Target.TELEMETRY),
                    messageBuilder = { "Unable to gzip request body" },
                    throwable = exception
                )
                originalRequest
            }
        }

        return chain.proceed(currentRequest)
    }

    companion object
}
