/*
 * Builds a one-line request summary from the method and URL. When a body is present, it also adds
 * the body's length and media type, all joined by •.
 */
package app.logging

import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException

/**
 * Formats a short description of an HTTP request
 */
object RequestDescriber {
    fun describe(request: Request): String {
        val verb = request.method
        val url: HttpUrl = request.url
        val body: RequestBody? = request.body
        
        return if (body == null) {
            "$verb•$url"
        } else {
            var size = 0L
            try { 
                size = body.contentLength() 
            } catch (ignored: IOException) {
                // size stays 0 when the length cannot be read
            }
            
            val mime = body.contentType()
            // A body with no type and a zero length (or an unreadable one) gets the short form.
            // Example: an empty untyped POST gives "POST•url", while a 12-byte JSON body gives
            // "POST•url•12•application/json".
            if (mime == null && size == 0L) {
                "$verb•$url"
            } else {
                "$verb•$url•$size•$mime"
            }
        }
    }
}
