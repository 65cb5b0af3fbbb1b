/*
 * Wraps the given SharedPreferences in a new PreferenceStore on each call.
 */
package di;

import android.content.SharedPreferences;

import prefs.PreferenceStore;

public final class PreferenceStoreFactory {
    public static PreferenceStore provide(SharedPreferences preferences) {
        return new PreferenceStore(preferences);
    }
}
