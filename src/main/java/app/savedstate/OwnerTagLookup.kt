/*
 * Returns the SavedStateOwner kept in a view's registry-owner tag, else null.
 */
package app.savedstate

import android.view.View
import androidx.savedstate.R

internal object OwnerTagLookup : (@JvmSuppressWildcards View) -> SavedStateOwner? {
  override fun invoke(view: View): SavedStateOwner? = view.getTag(R.id.view_tree_saved_state_registry_owner) as? SavedStateOwner
}
