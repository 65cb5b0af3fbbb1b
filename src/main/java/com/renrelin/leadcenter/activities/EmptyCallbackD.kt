/*
 * A no-op () -> Unit callback, so invoking it has no effect.
 */
package com.renrelin.leadcenter.activities

val EmptyCallbackD: () -> Unit = {
  doNothing()
}

private fun doNothing() {
  // do nothing
}
