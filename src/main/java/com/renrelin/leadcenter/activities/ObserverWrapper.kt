/*
 * Adapts a Kotlin function to a lifecycle Observer and calls the function with every changed
 * value. Equality and the hash code follow the wrapped function, so two wrappers around the same
 * function compare equal.
 */
package com.renrelin.leadcenter.activities

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverWrapper<T>(
  private val function: (T) -> Unit,
) : Observer<T>, FunctionAdapter {
  override fun onChanged(t: T) {
    function.invoke(t)
  }

  override fun getFunctionDelegate(): Function<*> = function

  /**
   * Another object is equal only if it is both an Observer and a FunctionAdapter whose delegate
   * equals this function.
   */
  override fun equals(other: Any?): Boolean {
    val r1 = other as? Observer<*>
    val r2 = other as? FunctionAdapter
    if (r1 != null && r2 != null) {
      if (getFunctionDelegate() == r2.getFunctionDelegate()) {
        return true
      }
    }
    return false
  }

  override fun hashCode(): Int {
    return getFunctionDelegate().hashCode()
  }
}
