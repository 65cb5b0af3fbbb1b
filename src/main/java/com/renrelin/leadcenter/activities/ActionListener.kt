/*
 * Forwards interaction-failure callbacks to the details activity, which then runs
 * checkCompanyChangedFrom.
 */
package com.renrelin.leadcenter.activities

import app.navigation.InteractionErrorCallback

class ActionListener(
  private val activity: DetailsActivity,
) : InteractionErrorCallback {

  override fun onFailure() {
    activity.checkCompanyChangedFrom()
  }
}
