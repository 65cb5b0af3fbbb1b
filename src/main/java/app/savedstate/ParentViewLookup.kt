/*
 * Steps to a view's parent View; null ends any upward walk.
 */
package app.savedstate

import android.view.View

internal object ParentViewLookup : (@JvmSuppressWildcards View) -> View? {
  override fun invoke(view: View): View? = view.parent as? View
}
