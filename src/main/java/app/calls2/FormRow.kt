/*
 * Pairs a title with a value, and either one may be null.
 */
package app.calls2

data class FormRow (
    val title: String?,
    val value: String?
)
