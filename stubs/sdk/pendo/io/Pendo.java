// Stand-in for Pendo's sdk.pendo.io.Pendo (in-app analytics, not served here). There is no Pendo
// host here, so nothing is sent.
package sdk.pendo.io;

import android.app.Application;

import java.util.Map;

public final class Pendo {

    private Pendo() {
    }

    /** Sets Pendo up with the app key; options and callback may be null. */
    public static void setup(Application application, String appKey, Object options, Object callback) {
    }

    /** Starts a session for the visitor and account, with their data. */
    public static void startSession(String visitorId, String accountId,
                                    Map<String, ?> visitorData, Map<String, ?> accountData) {
    }

    /** Tracks an event by name, with optional properties. */
    public static void track(String event, Map<String, ?> properties) {
    }
}
