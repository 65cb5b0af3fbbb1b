/*
 * Passes each loaded Interaction value straight to the details activity's onInteractionLoaded,
 * with no handling of its own.
 */
package com.renrelin.leadcenter.activities

import app.calls2.Interaction
import app.navigation.ValueCallback

class InteractionListener(
  private val activity: DetailsActivity,
) : ValueCallback<Interaction> {

  override fun onValue(interaction: Interaction) {
    activity.onInteractionLoaded(interaction)
  }
}
