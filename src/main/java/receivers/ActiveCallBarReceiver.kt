package receivers

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.navigation.CallBarHost

/**
 * Registered by ActiveCallBarActivity while a screen is started: when the active call's
 * notification stops, the screen takes the room of the call bar away.
 */
class ActiveCallBarReceiver(private val activity: Activity) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "ACTION_STOP_ACTIVE_CALL_NOTIFICATION") {
            (activity as? CallBarHost)?.hideCallBar()
        }
    }
}
