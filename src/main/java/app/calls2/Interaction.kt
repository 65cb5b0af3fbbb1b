/*
 * Loads one interaction from the API and turns its JSON into a model. requestInteraction picks an
 * SMS-specific URL when a non-blank timeline request id is given, otherwise the general one. On
 * success it builds an Interaction for the value callback; on failure it calls
 * ApiResults.handleError before the failure callback. The constructor reads scalar fields, then
 * the init blocks run in order: details with formatted values, recording, form rows, agent and
 * classification. Each of these stays empty or null when its key is absent.
 */
package app.calls2

import app.calls.ApiRequests
import app.calls.ApiResults
import app.calls.ErrorReporter
import app.calls.PhoneFormatter
import app.calls.PrefStore
import app.calls.TimeFormatter
import app.calls.UrlBuilder
import app.navigation.InteractionErrorCallback
import app.navigation.ValueCallback
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.extensions.LCApp
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import org.json.JSONObject

class Interaction(json: JsonObject) {
    companion object {

        fun requestInteraction(
            latest: Boolean?,
            interactionResourceId: String?,
            resourceId: String?,
            timelineRequestId: String?,
            successHandler: ValueCallback<Interaction>,
            errorHandler: InteractionErrorCallback
        ) {
            // A null, empty or whitespace-only timelineRequestId falls back to the general
            // interaction URL.
            val url =
                if (timelineRequestId != null && timelineRequestId.isNotBlank()) {
                    UrlBuilder.interactionV2SmsUrl(resourceId, interactionResourceId, latest, timelineRequestId)
                } else {
                    UrlBuilder.interactionV2Url(resourceId, interactionResourceId, latest)
                }

            ApiRequests.get(
                url,
                { json -> notifySuccess(successHandler, json) },
                { json, errorCode ->
                    notifyError(errorHandler, json, errorCode)
                }
            )
        }

        private fun notifySuccess(successHandler: ValueCallback<Interaction>, result: JsonObject) {
            successHandler.onValue(Interaction(result))
        }

        private fun notifyError(errorHandler: InteractionErrorCallback, result: JsonObject?, errorCode: Int) {
            ApiResults.handleError(result, errorCode)
            errorHandler.onFailure()
        }
    }

    val id = ApiResults.getString(json, "id")
    val personId = ApiResults.getString(json, PERSON_ID)
    private val resourceId = ApiResults.getString(json, RESOURCE_ID)
    val interactedState = ApiResults.getString(json, INTERACTED_STATE)
    val interactedType = ApiResults.getString(json, INTERACTED_TYPE)
    val interactionVisual = ApiResults.getString(json, INTERACTION_VISUAL)
    val isLatest: Boolean = ApiResults.getBoolean(json, LATEST)
    private val companyId = ApiResults.getInteger(json, COMPANY_ID, 0).toInt()
    private val trackingNumber = ApiResults.getString(json, TRACKING_NUMBER)
    val customerPhoneNumber = ApiResults.getString(json, CUSTOMER_PHONE_NUMBER)
    val customerName = ApiResults.getString(json, CUSTOMER_NAME)
    val details = ArrayList<Details>()

    // Formats a detail's "value" according to its JSON type and the detail's declared type
    private fun formatDetailValue(array: JsonArray, index: Int, type: String): String {
        // The value is read twice: as a Gson element for conversion, and through org.json so its
        // runtime type (String, Int, Double or other) chooses the branch below.
        val valueElement = array.get(index).asJsonObject.get("value")
        val rawValue = JSONObject(array.get(index).toString()).get("value")

        return when (rawValue) {
            is String -> {
                when (type) {
                    "Phone" -> PhoneFormatter.formatForDisplay(valueElement.asString)

                    "Date" -> {
                        TimeFormatter.formatShortDateTime(valueElement.asString, PrefStore.getCompanyTimeZone())
                    }

                    else -> valueElement.asString
                }
            }

            is Int -> {
                when (type) {
                    "Duration" -> TimeFormatter.formatDuration(valueElement.asInt)
                    else -> valueElement.asString
                }
            }

            is Double -> {
                // A Double duration such as 90.7 is truncated to 90 seconds' worth before
                // formatting, while non-duration doubles keep their text form.
                when (type) {
                    "Duration" -> TimeFormatter.formatDuration(valueElement.asDouble.toInt())
                    else -> valueElement.asString
                }
            }

            else -> {
                // A JSON null, boolean, nested object or array lands here and shows the localized
                // unavailable text instead of a value.
                LCApp.getAppContext().resources.getString(R.string.detail_value_unavailable)
            }
        }
    }

    init {
        val detailsArray = ApiResults.getArray(json, DETAILS)
        if (detailsArray != null) {
            // Each entry must have string "title" and "type" keys; a missing key makes get return
            // null and the following asString throw.
            for (i in 0 until detailsArray.size()) {
                val t = detailsArray.get(i).asJsonObject.get("title").asString
                val v = formatDetailValue(detailsArray, i, detailsArray.get(i).asJsonObject.get("type").asString)
                // Inserting at index i into a list that grows by one each pass keeps details in
                // the same order as the JSON array.
                details.add(i, Details(t, v))
            }
        }
    }

    var recording: Recording? = null
        private set

    /**
     * recording stays null when the key is absent. A present value that is not a JsonObject makes the
     * cast throw.
     */
    init {
        val recordingElement = ApiResults.getResult(json, RECORDING)
        if (recordingElement != null) {
            recording = Recording(recordingElement as JsonObject)
        }
    }

    /**
     * formData stays null when the array is absent but becomes an empty list for an empty array,
     * so callers can tell the two apart.
     */
    var formData: ArrayList<FormRow>? = null
        private set

    init {
        val formDataArray = ApiResults.getArray(json, FORM_DATA)
        if (formDataArray != null) {
            formData = ArrayList()
            // Each element must be a JSON object, since asJsonObject throws otherwise; a missing
            // title or value key leaves that side of the FormRow null.
            for (i in formDataArray) {
                var title: String? = null
                var value: String? = null
                val titleObject = i.asJsonObject
                if (titleObject != null) {
                    val titleElement = titleObject.get("title")
                    if (titleElement != null) {
                        title = titleElement.asString
                    }
                }
                val valueObject = i.asJsonObject
                if (valueObject != null) {
                    val valueElement = valueObject.get("value")
                    if (valueElement != null) {
                        value = valueElement.asString
                    }
                }
                formData?.add(FormRow(title, value))
            }
        }
    }

    private var agent: Agent? = null

    init {
        val agentElement = ApiResults.getResult(json, AGENT)
        // Unlike recording, a non-object agent value is skipped rather than throwing, leaving
        // agent null.
        if (agentElement != null && agentElement.isJsonObject) {
            val agentObject = agentElement.asJsonObject
            agent = Agent(agentObject)
        }
    }

    var classification: Classification? = null
        private set

    init {
        // Gson maps the object onto Classification through its SerializedName keys, ignoring any
        // keys it does not declare.
        val classificationElement: JsonElement? = ApiResults.getResult(json, CLASSIFICATION)
        if (classificationElement != null && classificationElement.isJsonObject) {
            // A JsonSyntaxException during parsing is reported and leaves classification null, so the rest of the
            // Interaction still loads.
            try {
                classification = GsonBuilder().create().fromJson(classificationElement, Classification::class.java)
            } catch (exception: JsonSyntaxException) {
                ErrorReporter.recordException(exception)
            }
        }
    }
}
