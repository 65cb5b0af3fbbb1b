package app.navigation

import android.content.Intent
import android.graphics.drawable.Drawable

import app.calls2.Account
import app.calls2.Agency
import app.calls2.CallerIdItem
import app.calls2.ContactSummary
import app.calls2.InteractionApi
import app.calls2.InteractionInfo
import app.calls2.UserProfile

import com.google.gson.JsonObject

/**
 * Gets the JSON object of a 2xx response (ApiRequests).
 */
fun interface SuccessCallback {
    fun onSuccess(response: JsonObject)
}

/**
 * Gets the error body, when the response had one, and the status; -1 when there was no response.
 */
fun interface ErrorCallback {
    fun onError(response: JsonObject?, statusCode: Int)
}

/**
 * Receives the interaction built from a response (InteractionApi).
 */
fun interface InteractionCallback {
    fun onResult(interaction: InteractionApi)
}

fun interface FailureCallback {
    fun onFailure()
}

fun interface InteractionErrorCallback {
    fun onFailure()
}

fun interface UploadErrorCallback {
    fun onError()
}

/**
 * Receives the loaded company, or null when it could not be loaded.
 */
fun interface AccountCallback {
    fun onResult(account: Account?)
}

/**
 * Receives the loaded agency, or null when it could not be loaded.
 */
fun interface ActiveCallState {
    fun onResult(agency: Agency?)
}

fun interface ActionCallback {
    fun onAction()
}

fun interface InteractionMessageListener {
    fun onMessage(interaction: InteractionInfo)
}

/**
 * Gets null on success, else the error text.
 */
fun interface RegisterCallback {
    fun onComplete(error: String?)
}

/**
 * Gets null on success, else the error text.
 */
fun interface UnregisterCallback {
    fun onComplete(error: String?)
}

fun interface AvailabilityHandler {
    fun onComplete()
}

fun interface EventHandler {
    fun onComplete()
}

fun interface ResultHandler {
    fun onResult()
}

fun interface AgencyHandler {
    fun onResult(agency: Agency?)
}

fun interface UserProfileHandler {
    fun onResult(profile: UserProfile?)
}

fun interface CompanyHandler {
    fun onResult(company: Account?)
}

/**
 * Tells whether push notifications are on, with the token they were checked with.
 */
fun interface StatusHandler {
    fun onStatus(enabled: Boolean, token: String?)
}

fun interface TokenResultHandler {
    fun onResult(enabled: Boolean, error: String?)
}

fun interface DismissAction {
    fun onDismiss()
}

/**
 * Told the outcome of the microphone permission request.
 */
interface CallActionListener {
    fun onPermissionGranted()
    fun onPermissionDenied()
}

/**
 * A screen that shows the active call bar: updateCallBar makes room for it while a call is active,
 * hideCallBar takes the room away.
 */
interface CallBarHost {
    fun updateCallBar()
    fun hideCallBar()
}

/**
 * An entry of a picker list (caller ids, agencies, companies, transfer targets).
 */
interface CallerIdSource {
    val key: String

    fun toCallerIdItem(intent: Intent?): CallerIdItem
}

/**
 * The screen that hosts the interaction list.
 */
interface InteractionListHost {
    fun onItemClicked(item: ContactSummary)
    fun onSearchQueryChanged(queryText: String)
    fun onSearchCleared()
    fun getSearchQuery(): String
    fun clearHighlightedItem()
    fun getStateIcon(state: String?, item: ContactSummary): String
    fun getColorCompat(colorRes: Int): Int
    fun getDimenPx(dimenRes: Int): Int
    fun getDrawableByName(name: String?): Drawable?
    fun getHighlightedItemId(): String
    fun getEmptyItemKey(): String
}
