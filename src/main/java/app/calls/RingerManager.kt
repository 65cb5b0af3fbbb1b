package app.calls

import android.content.Context
import android.media.AudioManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.media.ToneGenerator
import android.os.Handler
import android.os.Looper
import com.renrelin.leadcenter.extensions.LCApp

/**
 * Plays the ringtone while a call invite is ringing, and the short tone that ends a call.
 */
object RingerManager {
    /**
     * Told once the end-of-call tone has played.
     */
    fun interface CompletionListener {
        fun onComplete()
    }

    private const val END_TONE_MS = 300L

    private var ringtone: Ringtone? = null
    private var ringContext: Context? = null

    /**
     * Starts the default ringtone; does nothing while it is already playing.
     */
    @JvmStatic
    fun startRinging(context: Context) {
        ringContext = context.applicationContext
        if (ringtone?.isPlaying == true) return
        val uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE)
            ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        ringtone = RingtoneManager.getRingtone(context, uri)
        try {
            ringtone?.play()
        } catch (e: RuntimeException) {
            Log.logError("Could not play the ringtone: ${e.message}")
        }
    }

    /**
     * Stops the ringtone. With release, the ringtone is also let go, so the next startRinging
     * loads it anew.
     */
    @JvmStatic
    fun stopPlayback(release: Boolean) {
        ringtone?.stop()
        if (release) {
            ringtone = null
        }
    }

    /**
     * Rings while a tracked call is still incoming, and stops otherwise.
     */
    @JvmStatic
    fun onRingerStateChanged() {
        val context = ringContext ?: LCApp.getAppContext() ?: return
        if (hasIncomingCall()) {
            startRinging(context)
        } else {
            stopPlayback(false)
        }
    }

    /**
     * Stops and lets the ringtone go unless a tracked call is still incoming.
     */
    @JvmStatic
    fun stopIfIdle() {
        if (!hasIncomingCall()) {
            stopPlayback(true)
        }
    }

    /**
     * Plays the end-of-call tone and then tells the listener on the main thread. Without a tone
     * generator the listener is told at once.
     */
    @JvmStatic
    fun playSound(listener: CompletionListener) {
        val tone = try {
            ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME / 2)
        } catch (e: RuntimeException) {
            null
        }
        if (tone == null) {
            listener.onComplete()
            return
        }
        tone.startTone(ToneGenerator.TONE_PROP_PROMPT, END_TONE_MS.toInt())
        Handler(Looper.getMainLooper()).postDelayed({
            tone.release()
            listener.onComplete()
        }, END_TONE_MS)
    }

    private fun hasIncomingCall(): Boolean =
        CallManager.peekInstance()?.findInviteByState(CallState.INCOMING) != null
}
