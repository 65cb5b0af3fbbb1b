/*
 * Holds a call recording's audio link, waveform images, transcription text, duration and
 * transcript segments. Segments are parsed by Gson through a TypeToken subclass that keeps the
 * ArrayList<Transcript> generic type. When the formatted transcript array is absent, Gson returns
 * null and the list becomes empty.
 */
package app.calls2

import app.calls.ApiResults
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class Recording(json: JsonObject) {
    private val recordingWaveFormDark = ApiResults.getString(json, RECORDING_WAVE_FORM_DARK)
    val recordingMp3 = ApiResults.getString(json, RECORDING_MP3)
    val recordingWaveFormLight = ApiResults.getString(json, RECORDING_WAVE_FORM_LIGHT)
    val transcription = ApiResults.getString(json, TRANSCRIPTION)
    val recordingDuration = ApiResults.getInteger(json, RECORDING_DURATION, 0).toInt()

    private val transcriptJson: JsonArray? = ApiResults.getArray(json, FORMATTED_TRANSCRIPT)

    private class TranscriptTypeToken : TypeToken<ArrayList<Transcript>>()

    val transcriptSegments: ArrayList<Transcript>

    init {
        val transcriptType = TranscriptTypeToken().type
        transcriptSegments = Gson().fromJson<ArrayList<Transcript>>(transcriptJson, transcriptType) ?: ArrayList()
    }
}
