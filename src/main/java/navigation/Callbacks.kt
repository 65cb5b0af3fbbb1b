package navigation

import app.calls2.AlertConfig
import app.calls2.CallerId
import app.calls2.UserProfile

import java.util.ArrayList

/**
 * Gets the alert, or null with the error text.
 */
fun interface AlertCallback {
    fun onResult(alert: AlertConfig?, error: String?)
}

/**
 * Gets the first alert (null when there is none), or null with the error text.
 */
fun interface AlertLoadedCallback {
    fun onResult(alert: AlertConfig?, error: String?)
}

fun interface AlertUpdatedCallback {
    fun onResult(alert: AlertConfig?, error: String?)
}

fun interface AlertsFetchedCallback {
    fun onResult(alerts: ArrayList<AlertConfig>?, error: String?)
}

fun interface CallerIdsLoadedCallback {
    fun onResult(callerIds: ArrayList<CallerId>)
}

fun interface CallerIdsErrorCallback {
    fun onError(error: String?, statusCode: Int)
}

fun interface UserLoadedCallback {
    fun onResult(user: UserProfile)
}

fun interface UserErrorCallback {
    fun onError()
}

fun interface TransferSuccessCallback {
    fun onComplete()
}

fun interface TransferErrorCallback {
    fun onError(error: String?)
}

fun interface StatusCallback {
    fun onComplete()
}

/**
 * Gets null on success, else the error text.
 */
fun interface ResultCallback {
    fun onResult(error: String?)
}
