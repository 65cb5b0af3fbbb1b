// Stand-in for FullStory's com.fullstory.FS (session-replay analytics, not served here). There is no
// recorder here, so nothing is recorded or sent.
package com.fullstory;

import android.view.View;

import java.util.Map;

public final class FS {

    private FS() {
    }

    /** Adds a FullStory class (such as "fs-mask" or "fs-unmask") to the view. */
    public static void addClass(View view, String className) {
    }

    /** Identifies the user of this session, with the user's variables. */
    public static void identify(String uid, Map<String, ?> userVars) {
    }
}
