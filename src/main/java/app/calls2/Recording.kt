package app.calls2

import app.calls.ApiResults
import com.google.gson.Gson as e_2
import com.google.gson.JsonArray as h_2
import com.google.gson.JsonObject as n_2
import com.google.gson.reflect.TypeToken as a_2

class Recording(json: n_2) {
    private val recordingWaveFormDark = ApiResults.getString(json, RECORDING_WAVE_FORM_DARK)
    val recordingMp3 = ApiResults.getString(json, RECORDING_MP3)
    val recordingWaveFormLight = ApiResults.getString(json, RECORDING_WAVE_FORM_LIGHT)
    val transcription = ApiResults.getString(json, TRANSCRIPTION)
    /**
     * A missing duration falls back to 0.
     */
    val recordingDuration = ApiResults.getInteger(json, RECORDING_DURATION, 0).toInt()

    private val transcriptJson: h_2? = ApiResults.getObject(json, FORMATTED_TRANSCRIPT)

    /**
     * The subclass keeps the full generic type ArrayList<Transcript>, which a plain class literal
     * would lose to erasure.
     */
    private class TranscriptTypeToken : a_2<ArrayList<Transcript>>()

    val transcriptSegments: ArrayList<Transcript>

    /**
     * This runs after transcriptJson is set, because property initializers and init blocks run in
     * declaration order.
     */
    init {
        val boo = TranscriptTypeToken().type
        transcriptSegments = e_2().fromJson<ArrayList<Transcript>>(transcriptJson, boo) ?: ArrayList()
    }
}
