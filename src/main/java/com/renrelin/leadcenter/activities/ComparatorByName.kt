/*
 * Orders items by Tag name with the given string comparator, and null names compare as empty
 * strings. Items that are not a Tag throw ClassCastException.
 */
package com.renrelin.leadcenter.activities

import app.calls2.Tag
import java.util.Comparator

class ComparatorByName<T>(
  private val comparator: Comparator<String>,
) : Comparator<T> {
  override fun compare(o1: T, o2: T): Int {
    return comparator.compare(
      (o1 as Tag).name ?: "",
      (o2 as Tag).name ?: ""
    )
  }
}
