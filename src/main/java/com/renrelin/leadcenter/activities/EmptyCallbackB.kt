/*
 * A do-nothing () -> Unit callback for callers that require one.
 */
package com.renrelin.leadcenter.activities

val EmptyCallbackB: () -> Unit = {
  doNothing()
}

private fun doNothing() {
  // do nothing
}
