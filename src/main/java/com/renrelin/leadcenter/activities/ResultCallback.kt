/*
 * On an event, passes the tag's id as an Int to the activity's tagIds.remove, marks a refresh as
 * pending, then reloads tags. The JSON result is not read.
 */
package com.renrelin.leadcenter.activities

import app.calls2.TagData
import app.navigation.EventCallback
import com.google.gson.JsonObject

class ResultCallback(
  private val tagData: TagData,
  private val activity: DetailsActivity,
) : EventCallback {

  override fun onEvent(result: JsonObject?) {
    // A null tag or a null id skips the removal, but the refresh still runs.
    tagData.tag?.id?.toInt()?.let {
      activity.tagIds.remove(it)
    }
    activity.refreshPending = true
    activity.reloadTags()
  }
}
