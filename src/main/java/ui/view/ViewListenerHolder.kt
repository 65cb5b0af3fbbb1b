/*
 * Holds one view's ViewAttachListener list, which the View extension functions keep in a view tag.
 */
package ui.view

import androidx.customview.poolingcontainer.PoolingContainerListener as ViewAttachListener

internal class ViewListenerHolder {

    private val listeners = arrayListOf<ViewAttachListener>()

    fun addListener(listener: ViewAttachListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: ViewAttachListener) {
        // If a listener was added twice, this removes only its first matching entry.
        listeners.remove(listener)
    }
}
