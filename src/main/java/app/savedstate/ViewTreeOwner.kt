package app.savedstate

import android.view.View
import androidx.savedstate.R

/**
 * Finds the nearest [SavedStateOwner] for this view by walking up the chain of
 * parents. [setViewTreeSavedStateRegistryOwner] must be called to set the view tree owner so this can succeed.
 *
 * @see setViewTreeSavedStateRegistryOwner
 */
fun View.findViewTreeSavedStateRegistryOwner(): SavedStateOwner? {
  // Checks this view first, then each parent in turn, and returns the first owner found. It
  // returns null when the walk passes the root with no match.
  return generateSequence(this, ParentViewLookup).mapNotNull(OwnerTagLookup).firstOrNull()
}

/**
 * Sets the [SavedStateOwner] for this view, which can then be found with
 * [findViewTreeSavedStateRegistryOwner].
 *
 * @see findViewTreeSavedStateRegistryOwner
 */
fun View.setViewTreeSavedStateRegistryOwner(owner: SavedStateOwner?) {
  // Passing null clears this view's tag, so lookups fall through to its ancestors.
  setTag(R.id.view_tree_saved_state_registry_owner, owner)
}
