package app.navigation

import android.app.Activity
import android.view.View
import app.calls.CallManager
import com.renrelin.leadcenter.R

/**
 * CallBarHost for the screens whose layout holds the active call bar (R.id.m) above [content]:
 * while [shown] (by default, while a call is active) the bar shows and [content] is padded by its
 * height; otherwise the bar is gone and the padding with it.
 */
fun Activity.showCallBar(content: View?, shown: Boolean = CallManager.getInstance()?.activeCall != null) {
    val topInset = if (shown) resources.getDimensionPixelSize(R.dimen.active_call_bar_height) else 0
    findViewById<View>(R.id.m)?.visibility = if (shown) View.VISIBLE else View.GONE
    content?.setPadding(0, topInset, 0, 0)
}
