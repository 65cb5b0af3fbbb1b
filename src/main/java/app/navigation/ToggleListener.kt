/*
 * Declares a listener with separate callbacks for an enable and a disable notification.
 */
package app.navigation

interface ToggleListener {
    fun onEnable()
    fun onDisable()
}
