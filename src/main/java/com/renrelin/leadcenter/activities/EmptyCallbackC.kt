/*
 * A () -> Unit callback whose file-private helper deliberately does nothing.
 */
package com.renrelin.leadcenter.activities

val EmptyCallbackC: () -> Unit = {
  doNothing()
}

private fun doNothing() {
  // do nothing
}
