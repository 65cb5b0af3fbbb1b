/*
 * Declares one callback method that is handed an ActiveCallBarActivity instance.
 */
package com.renrelin.leadcenter.extensions;

public interface ActiveCallBarCallback {
    void onCallBarAttached(ActiveCallBarActivity activity);
}
