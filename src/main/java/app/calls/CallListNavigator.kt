package app.calls

import android.app.Activity
import android.content.Intent
import com.renrelin.leadcenter.activities.CallListActivity

/**
 * Opens the call list from the drawer.
 */
object CallListNavigator {

    @JvmStatic
    fun open(activity: Activity) {
        activity.startActivity(Intent(activity, CallListActivity::class.java))
    }
}
