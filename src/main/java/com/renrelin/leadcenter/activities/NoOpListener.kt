package com.renrelin.leadcenter.activities

import app.navigation.UploadErrorCallback

/**
 * Upload error events are ignored; onEvent changes no state.
 */
class NoOpListener : UploadErrorCallback {
  override fun onEvent() {
    // do nothing
  }
}
