package com.renrelin.leadcenter.activities

import app.navigation.UploadErrorCallback

/**
 * Upload error events are ignored; onError changes no state.
 */
class NoOpListener : UploadErrorCallback {
  override fun onError() {
    // do nothing
  }
}
