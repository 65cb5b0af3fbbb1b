package interfaces

import android.graphics.drawable.Drawable
import app.calls2.ContactSummary

/**
 * The screen hosting CallListAdapter: it is told of taps and gives the adapter the current user,
 * colours, icons and sizes, the highlighted row and the key of its trailing placeholder row.
 */
interface CallListListener {
    fun onContactSelected(contact: ContactSummary)
    fun onCurrentCallSelected()
    fun getCurrentUserId(): String
    fun getAgentUserId(): String
    fun getDisplayFallback(): String
    fun getColor(colorRes: Int): Int
    fun getDrawable(name: String): Drawable?
    fun getDimensionPixelSize(dimenRes: Int): Int
    fun getIconKey(interactedType: String, contact: ContactSummary): String
    fun getHighlightedItemId(): String
    fun getEmptyItemKey(): String
}
