/*
 * Relays each change notification to a SettingsChangeCallback, on the supplied handler's thread
 * when one is given.
 */
package app.calls

import android.database.ContentObserver
import android.os.Handler

class SettingsChangeObserver(handler: Handler?, private val listener: SettingsChangeCallback): ContentObserver(handler) {

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        listener.onSettingsChanged()
    }
}
