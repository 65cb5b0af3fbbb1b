package app.calls

import android.os.Handler
import android.os.Looper

/**
 * Hands work on, so the caller returns first. The work runs later on the main thread, where it
 * may touch views and start calls.
 */
object BackgroundRunner {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun execute(work: Runnable) {
        handler.post(work)
    }
}
