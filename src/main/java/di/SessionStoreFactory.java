/*
 * Supplies the SessionStore as a new PreferenceStore over the given preferences.
 */
package di;

import android.content.SharedPreferences;

import prefs.PreferenceStore;
import push.notify.SessionStore;

public final class SessionStoreFactory {
    public static SessionStore provide(SharedPreferences preferences) {
        return new PreferenceStore(preferences);
    }
}
