package app.savedstate

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry

/**
 * Pairs a lifecycle with a registry; the view-tree lookup returns this type.
 */
interface SavedStateOwner : LifecycleOwner {
    val savedStateRegistry: SavedStateRegistry
}
