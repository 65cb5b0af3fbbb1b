/*
 * Combines lifecycle and saved-state registry ownership, exposing the registry as a property.
 */
package app.savedstate

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryOwner

interface SavedStateOwner : LifecycleOwner, SavedStateRegistryOwner {
    override val savedStateRegistry: SavedStateRegistry
}
