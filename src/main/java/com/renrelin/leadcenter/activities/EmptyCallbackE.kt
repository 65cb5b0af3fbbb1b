/*
 * A () -> Unit callback that runs its file-private empty helper.
 */
package com.renrelin.leadcenter.activities

val EmptyCallbackE: () -> Unit = {
  doNothing()
}

private fun doNothing() {
  // do nothing
}
