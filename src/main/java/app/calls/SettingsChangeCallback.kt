package app.calls

/**
 * Told by SettingsChangeObserver when the observed setting changes.
 */
fun interface SettingsChangeCallback {
    fun onSettingsChanged()
}
