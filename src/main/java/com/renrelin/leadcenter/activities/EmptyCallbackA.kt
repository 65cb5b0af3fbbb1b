/*
 * A no-op () -> Unit callback, and invoking it changes no state.
 */
package com.renrelin.leadcenter.activities

val EmptyCallbackA: () -> Unit = {
  doNothing()
}

private fun doNothing() {
  // do nothing
}
