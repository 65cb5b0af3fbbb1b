package app.calls2

/**
 * Used as the data class which holds transcription data.
 *
 */
data class Transcript(var speaker: String, var phrase: String)
