/*
 * Wraps a SavedStateRegistry for a SavedStateOwner and drives its attach, restore and save steps.
 * attachRecreator must run while the owner's lifecycle is still INITIALIZED; it adds a Recreator
 * observer and attaches the registry. performRestore attaches first if needed and must run before
 * STARTED. saveState writes the registry's state into the given bundle.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

public class SavedStateRestarter private constructor(private val owner: SavedStateOwner) {

  public val savedStateRegistry: SavedStateRegistry = SavedStateRegistry()

  private var restored = false

  public companion object {
    @JvmStatic
    public fun create(owner: SavedStateOwner): SavedStateRestarter = SavedStateRestarter(owner)
  }

  public fun attachRecreator() {
    val lifecycle = owner.lifecycle
    check(lifecycle.currentState == Lifecycle.State.INITIALIZED) {
      "Restarter must be created only during owner's initialization stage"
    }
    lifecycle.addObserver(Recreator(owner))
    savedStateRegistry.performAttach(lifecycle)
    restored = true
  }

  public fun performRestore(savedState: Bundle?) {
    // The restored flag only records that attach has run, so performRestore does not attach a
    // second time.
    if (!restored) {
      attachRecreator()
    }
    val lifecycle = owner.lifecycle
    check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
      "performRestore cannot be called when owner is ${lifecycle.currentState}"
    }
    savedStateRegistry.performRestore(savedState)
  }

  public fun saveState(outBundle: Bundle) {
    savedStateRegistry.performSave(outBundle)
  }
}
