/*
 * Top-level const vals, so Kotlin inlines each value where it is used, and Java reads them as
 * static fields of JsonKeysKt. Each value is its constant's name in lower case, for example
 * RECORDING_WAVE_FORM_DARK is "recording_wave_form_dark". JSON lookups by these keys are
 * case-sensitive.
 */
package app.calls2

/*
 * JSON keys of the v2 interaction, its recording and classification, the SMS conversation and the
 * signed upload config, as the gateway sends them.
 */

const val PERSON_ID = "person_id"
const val RESOURCE_ID = "resource_id"
const val INTERACTED_STATE = "interacted_state"
const val INTERACTED_TYPE = "interacted_type"
const val INTERACTION_VISUAL = "interaction_visual"
const val LATEST = "latest"
const val COMPANY_ID = "company_id"
const val TRACKING_NUMBER = "tracking_number"
const val CUSTOMER_PHONE_NUMBER = "customer_phone_number"
const val CUSTOMER_NAME = "customer_name"
const val DETAILS = "details"
const val RECORDING = "recording"
const val FORM_DATA = "form_data"
const val AGENT = "agent"
const val CLASSIFICATION = "classification"

const val RECORDING_MP3 = "recording_mp3"
const val RECORDING_WAVE_FORM_DARK = "recording_wave_form_dark"
const val RECORDING_WAVE_FORM_LIGHT = "recording_wave_form_light"
const val TRANSCRIPTION = "transcription"
const val RECORDING_DURATION = "recording_duration"
const val FORMATTED_TRANSCRIPT = "formatted_transcript"

const val TAGS = "tags"
const val NOTE = "note"
const val VALUE = "value"
const val PERSON_LEAD = "person_lead"

const val START_TIME = "start_time"
const val FORMATTED_SOURCE = "formatted_source"
const val SOURCE_NAME = "source_name"
const val FORMATTED_TRACKING_NUMBER = "formatted_tracking_number"
const val PERSON_EMAIL = "person_email"
const val COMPANY_NAME = "company_name"

const val CODE = "code"
const val DESCRIPTION = "description"

/**
 * The upload config's keys: where to send, the bucket path, the size limit and the allowed types.
 */
const val URL = "url"
const val BUCKET_PATH = "bucket_path"
const val MAX_FILE_SIZE = "max_file_size"
const val SUPPORTED_FILE_TYPES = "supported_file_types"
