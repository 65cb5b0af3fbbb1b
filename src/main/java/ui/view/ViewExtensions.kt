package ui.view

import android.view.View
import androidx.core.view.ancestors
import androidx.customview.poolingcontainer.PoolingContainerListener as ViewAttachListener
import androidx.customview.poolingcontainer.R

/**
 * A tag key used to keep the [ViewListenerHolder] of a [View].
 */
private val listenerTagKey: Int = R.id.pooling_container_listener_holder_tag

/**
 * A tag key used to store a boolean flag on a [View].
 */
private val flagTagKey: Int = R.id.is_pooling_container_tag

/**
 * Adds [listener] to the [ViewListenerHolder] associated with the [View].
 */
fun View.addAttachListener(listener: ViewAttachListener) {
    getListenerHolder().addListener(listener)
}

/**
 * @return [ViewListenerHolder] instance associated with the [View].
 *
 * A new instance is created unless it's already been created.
 */
private fun View.getListenerHolder(): ViewListenerHolder {
    // The holder is created on first use and stored as a tag, so later calls on the same view
    // reuse it. A tag of another type under this key throws ClassCastException.
    return (getTag(listenerTagKey) as ViewListenerHolder?) ?: ViewListenerHolder().also { setTag(listenerTagKey, it) }
}

/**
 * Returns a boolean flag which indicates whether [View] is flagged or not.
 */
val View.isFlagged: Boolean
    get() = (getTag(flagTagKey) as? Boolean) ?: false

/**
 * Returns a boolean value which indicates whether at least one of the [View]'s parents is flagged or not.
 */
fun View.hasFlaggedParent() = ancestors.any { (it as? View)?.isFlagged == true }

fun View.removeAttachListener(listener: ViewAttachListener) {
    // If the view has no holder yet, removing still creates and stores an empty one.
    getListenerHolder().removeListener(listener)
}
