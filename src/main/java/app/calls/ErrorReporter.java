/*
 * Sends errors to Firebase Crashlytics along with keys that describe the signed-in user's stored
 * preferences. The recordException, logError and logNilError overloads all funnel into
 * reportSessionState before recording. reportSessionState sets the custom keys built by
 * buildUserContext and the user id, so every report carries the current session state. With no
 * stored user id, exceptions are recorded without these keys.
 */
package app.calls;

import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.google.gson.JsonObject;
import push.notify.SessionStore;

public class ErrorReporter {

    public static String describeError(JsonObject response, Integer responseCode) {
        // Joins the response's "error" string and the HTTP code with a colon, e.g. a 404 gives
        // "<error>:404".
        return String.format("%s:%s", ApiResults.getString(response, "error"), responseCode);
    }

    private static StackTraceElement getStackElement (int index)
    {
        return Thread.currentThread().getStackTrace()[index];
    }

    /**
     * Returns "class:method:line" for a frame of the current stack, a larger depth reaching
     * further up the call chain; an out-of-range depth is caught and yields "".
     */
    public static String getCallerLocation (int depth)
    {
        try {
            StackTraceElement caller = getStackElement(depth);
            return  String.format("%s:%s:%s",  caller.getClassName(), caller.getMethodName(), caller.getLineNumber());
        }
        catch (Exception e){}

        return "";
    }

    public static CustomKeysAndValues buildUserContext()
    {
        String userId = PrefStore.getUserId();
        // No signed-in user means no context; callers must handle the null.
        if (userId.equals("")) return null;
        String agencyId = PrefStore.getPreferredAgencyId();
        String companyId = PrefStore.getPreferredCompanyId(agencyId);
        String callerId = PrefStore.getPreferredCallerIdPhone(companyId);

        // Tokens are reported only as "yes"/"no" for set or unset, never by value.
        return new CustomKeysAndValues.Builder()
                .putString("userId", userId)
                .putString("agencyId", agencyId)
                .putString("companyId", companyId)
                .putString("callerId", callerId)
                .putString("availability", PrefStore.getPreferredAvailability())
                .putString("lastLoggedInVersion", PrefStore.getLastLoggedInVersion())
                .putString("rememberMe", PrefStore.getRememberMe() ? "yes" : "no")
                .putString("isApiTokenSet", PrefStore.getApiToken().equals("") ? "no" : "yes")
                .putString("isVoiceFcmTokenSet", PrefStore.getFcmToken().equals("") ? "no" : "yes")
                .putString("isUnregisteredPushFcmTokenSet", PrefStore.getUnregisteredPushFcmToken().equals("") ? "no" : "yes")
                .putString("isRegisteredPushFcmTokenSet", PrefStore.getRegisteredPushFcmToken().equals("") ? "no" : "yes")
                .putString("isRenreLinUser", PrefStore.getUserEmail().matches(".*@company\\.example$") ? "yes" : "no")
                .putString("invokingLocation", getCallerLocation(7))
                .putString("back1InvokingLocation", getCallerLocation(8))
                .putString("back2InvokingLocation", getCallerLocation(9))
                .build();
    }

    /**
     * Reports the session state and then records the exception in Crashlytics.
     *
     * @param exception The exception to report to firebase.
     */
    public static void recordException(Exception exception)
    {
        // Keys are set before recording so this report carries them.
        reportSessionState();
        FirebaseCrashlytics.getInstance().recordException(exception);
    }

    /**
     * Reports the session state and then records the exception in Crashlytics.
     * The session store is not used.
     *
     * @param exception The exception to report to firebase.
     */
    public static void recordException(Exception exception, SessionStore sessionStore)
    {
        reportSessionState();
        FirebaseCrashlytics.getInstance().recordException(exception);
    }

    public static void logError(String message)
    {
        recordException(new Exception(message));
    }

    public static void logError(String message, SessionStore sessionStore)
    {
        recordException(new Exception(message), sessionStore);
    }

    public static void logNilError()
    {
        recordException(new Exception("Unexpectedly found nil"));
    }

    public static void logNilError(SessionStore sessionStore)
    {
        recordException(new Exception("Unexpectedly found nil"), sessionStore);
    }

    public static void reportSessionState()
    {
        String userId = PrefStore.getUserId();
        // Without a user id neither keys nor user id are set, and earlier values are left in
        // place.
        if (userId.equals("")) return;

        CustomKeysAndValues context = buildUserContext();
        if (context != null) {
            FirebaseCrashlytics.getInstance().setCustomKeys(context);
        }
        FirebaseCrashlytics.getInstance().setUserId(userId);
    }

}
