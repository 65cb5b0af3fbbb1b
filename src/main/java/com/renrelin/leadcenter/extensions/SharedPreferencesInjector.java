/*
 * Assigns shared preferences to ActiveCallBarActivity's package-private field; must run before its
 * onPostCreate and onStart read it.
 */
package com.renrelin.leadcenter.extensions;

import android.content.SharedPreferences;

public final class SharedPreferencesInjector {

    public static void injectPreferences(ActiveCallBarActivity receiver, SharedPreferences preferences) {
        receiver.preferences = preferences;
    }
}
