/*
 * Title and formatted display value of one interaction detail row.
 */
package app.calls2

data class Details(
    val title: String,
    val value: String?
)
