/*
 * Static access to one private SharedPreferences file named "Preferences", holding login, agency
 * and company selection, permissions, tokens, transfer and active-call details. Most values are
 * strings: flags are stored as "yes"/"no", objects and maps as Gson JSON, and the two permission
 * request dates as longs. Reads go through an in-memory snapshot of getAll() taken on first use;
 * each write commits synchronously and then replaces the snapshot, so later reads see it. Many
 * keys carry the stored user id or an agency id as a suffix, so setUserId and setPreferredAgencyId
 * decide which entries those getters and setters reach.
 */
package app.calls;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrelin.leadcenter.extensions.LCApp;

import app.calls2.Account;
import app.calls2.Agency;
import app.calls2.AlertConfig;
import app.calls2.TransferTarget;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import com.google.gson.reflect.TypeToken;

public class PrefStore {
    private static PrefStore instance;
    /**
     * Snapshot of every stored entry; null until the first read, then replaced after each write or
     * by setCache. Values keep their stored types, so a string getter on a key written with
     * putLong fails with ClassCastException.
     */
    private Map<String, ?> cache;


    /**
     * Returns null when the key is absent (Gson yields null for null input) or when the JSON is
     * malformed, which is logged and reported.
     */
    private static HashMap<String, String> readMap(String key) {

        if (getInstance().cache == null) {
            getInstance().cache = getPreferences().getAll();
        }

        final String json = (String) getInstance().cache.get(key);
        // The anonymous subclass keeps the full HashMap<String, String> type so Gson builds a map
        // of strings.
        final TypeToken<HashMap<String, String>> mapTypeToken = new TypeToken<HashMap<String, String>>() {
        };
        HashMap<String, String> map = null;
        try {
            map = new Gson().fromJson(json, mapTypeToken.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            ErrorReporter.recordException(e);
        }
        return map;
    }

    public static String getPreferredCallerIdPhone(String callerId) {
        // Reads the entry keyed by the argument; absent entries come back as "".
        return getStringValue("PreferredCallerIdPhone-" + callerId);
    }

    public static void setPreferredCallerIdPhone(String callerId, String phone) {
        // Builds the key from the phone argument and stores callerId as the value.
        putString("PreferredCallerIdPhone-" + phone, callerId);
    }

    public static void clearPreferredCallerIdPhone(String phone) {
        // A null value removes the entry in SharedPreferences, so later reads of this key return
        // "".
        putString("PreferredCallerIdPhone-" + phone, null);
    }

    public static String getPreferredCompanyId(String agencyId) {
        return getStringValue("PreferredCompanyId-" + agencyId);
    }

    public static String getCurrentPreferredCompanyId() {
        // The company id is stored per agency, so this depends on the current preferred agency id,
        // which itself is stored per user.
        String agencyId = getPreferredAgencyId();
        return getPreferredCompanyId(agencyId);
    }

    public static String getCurrentPreferredCompanyMid() {
        String agencyId = getPreferredAgencyId();
        return getPreferredCompanyMid(agencyId);
    }

    public static void setPreferredCompanyId(String companyId, String agencyId) {
        // Argument order is company first, agency second; the agency only selects the key.
        putString("PreferredCompanyId-" + agencyId, companyId);
    }

    public static String getPreferredCompanyMid(String agencyId) {
        return getStringValue("PreferredCompanyMid-" + agencyId);
    }

    public static void setPreferredCompanyMid(String companyMid, String agencyId) {
        putString("PreferredCompanyMid-" + agencyId, companyMid);
    }

    public static String getAllowPushFcmNotificationsKey(String key) {
        return getStringValue("PreferredAllowPushFcmNotificationsKey-" + key);
    }

    public static void setPreferredAllowPushFcmNotificationsKey(String key, String value) {
        putString("PreferredAllowPushFcmNotificationsKey-" + key, value);
    }

    public static String getPreferredAvailability() {
        // Scoped to the stored user id, so after setUserId changes, the previous user's value is
        // no longer visible here.
        return getStringValue("PreferredAvailability-" + getUserId());
    }

    public static void setPreferredAvailability(String availability) {
        putString("PreferredAvailability-" + getUserId(), availability);
    }

    public static String getPreferredAgencyMid() {
        return getStringValue("PreferredAgencyMid-" + getUserId());
    }

    public static void setPreferredAgencyMid(String companyMid) {
        putString("PreferredAgencyMid-" + getUserId(), companyMid);
    }

    public static String getPreferredAgencyId() {
        // Agency id and mid are per user; the company id and mid are then per agency, forming a
        // user, agency, company chain of keys.
        return getStringValue("PreferredAgencyId-" + getUserId());
    }

    public static void setPreferredAgencyId(String companyId) {
        putString("PreferredAgencyId-" + getUserId(), companyId);
    }

    public static String getLastLoggedInVersion() {
        return getStringValue("LastLoggedInVersion");
    }


    public static void setUserId(String userId) {
        putString("UserId", userId);
    }


    public static String getUserId() {
        return getStringValue("UserId");
    }

    public static void setUserName(String userName) {
        putString("UserName", userName);
    }

    public static void setUserPassword(String userPassword) {
        putString("UserPassword", userPassword);
    }

    public static void setUserRole(String userRole) {
        putString("UserRole", userRole);
    }

    public static String getUserRole() {
        return getStringValue("UserRole");
    }

    public static void setUserEmail(String userEmail) {
        putString("UserEmail", userEmail);
    }

    public static String getUserEmail() {
        return getStringValue("UserEmail");
    }


    public static String getApiToken() {
        return getStringValue("ApiToken");
    }

    public static void setApiToken(String apiToken) {
        putString("ApiToken", apiToken);
    }



    public static void setPermissionRequestDate(PermissionType permissionType, Long date) {
        // Any type other than MICROPHONE is stored under the notification date key.
        String key = permissionType == PermissionType.MICROPHONE ? "MicPermissionRequestDate" : "NotificationPermissionRequestDate";

        // putLong takes a primitive, so a null date throws NullPointerException on unboxing.
        putLong(key, date);
    }


    public static void setCallWaitingEnabled(boolean show) {
        putString("IsCallWaitingEnabled", show ? "yes" : "no");
    }

    public static boolean isCallWaitingEnabled() {
        // Anything but "yes", including a missing entry, reads as false; the same holds for the
        // other "yes"/"no" flags below.
        return getStringValue("IsCallWaitingEnabled").equals("yes");
    }

    public static boolean isMicPermissionRequestDateUnset() {
        // Zero is the unset value, which is also what getLongValue returns for a missing entry.
        return getLongValue("MicPermissionRequestDate").equals(0L);
    }

    public static boolean isNotificationPermissionRequestDateUnset() {
        return getLongValue("NotificationPermissionRequestDate").equals(0L);
    }

    public static void setFromLockScreen(boolean fromLockScreen) {
        putString("IsFromLockScreen", fromLockScreen ? "yes" : "no");
    }

    public static boolean isFromLockScreen() {
        return getStringValue("IsFromLockScreen").equals("yes");
    }

    /**
     * Only fills a gap: an agency id must be set, no mid stored yet, and the new mid non-empty.
     * With id "12", stored mid "" and argument "abc", "abc" is saved; a later call with "xyz"
     * leaves "abc".
     */
    public static void fillAgencyMid(String agencyMid) {
        String agencyId = getPreferredAgencyId();
        String alreadyExistingMid = getPreferredAgencyMid();
        if (!agencyId.equals("") && alreadyExistingMid.equals("") && !agencyMid.equals(""))
            setPreferredAgencyMid(agencyMid);
    }


    public static Boolean hasPermission(PermissionType permissionType) {

        // The initial key covers any enum value without a case; GALLERY falls through to FILE so
        // both share the read-storage flag.
        String key = "HasMicrophonePermission";
        switch (permissionType) {
            case MICROPHONE: key = "HasMicrophonePermission"; break;
            case NOTIFICATION: key = "HasNotificationPermission"; break;
            case CAMERA: key = "HasCameraPermission"; break;
            case GALLERY:
            case FILE: key = "HasReadStoragePermission"; break;
            case WRITE_EXTERNAL_STORAGE: key = "HasWriteExternalStoragePermission"; break;
        }

        return getStringValue(key).equals("yes");
    }

    public static void setPermission(PermissionType permissionType, Boolean hasPermission) {

        // This mapping must stay identical to hasPermission's, or a stored flag would be read back
        // from a different key.
        String key = "HasMicrophonePermission";
        switch (permissionType) {
            case MICROPHONE: key = "HasMicrophonePermission"; break;
            case NOTIFICATION: key = "HasNotificationPermission"; break;
            case CAMERA: key = "HasCameraPermission"; break;
            case GALLERY:
            case FILE: key = "HasReadStoragePermission"; break;
            case WRITE_EXTERNAL_STORAGE: key = "HasWriteExternalStoragePermission"; break;
        }

        // A null Boolean argument throws NullPointerException when unboxed here, as in the other
        // Boolean setters.
        putString(key, hasPermission ? "yes" : "no");
    }

    public static void setHasFetchedInitialAvailability(Boolean hasFetchedInitialAvailability) {
        putString("HasFetchedInitialAvailability", hasFetchedInitialAvailability ? "yes" : "no");
    }

    public static void setHasSetAgentAsInitiallyAvailable(Boolean hasSetAgentAsInitiallyAvailable) {
        putString("HasSetAgentAsInitiallyAvailable", hasSetAgentAsInitiallyAvailable ? "yes" : "no");
    }

    public static void setHasShownOfflineAlert(Boolean hasShownOfflineAlert) {
        putString("HasShownOfflineAlert", hasShownOfflineAlert ? "yes" : "no");
    }

    public static Boolean getRememberMe() {
        return getStringValue("RememberMe").equals("yes");
    }

    public static Account getCompany() {
        // Parses the stored JSON on every call; the result is null when absent or unparsable.
        return (Account) readObject("Company");
    }

    public static void setCompany(Account company) {
        putObject("Company", company);
    }

    public static Agency getAgency() {
        return (Agency) readObject("Agency");
    }

    public static void setAgency(Agency agency) {
        putObject("Agency", agency);
    }

    public static boolean hasAgencyAndCompany() {
        // Parses both stored objects; a parse failure of the agency JSON also triggers the cleanup
        // in handleParseError.
        return getAgency() != null && getCompany() != null;
    }

    public static Boolean isUserAnAgent() {
        // A missing entry yields false; otherwise true only for "yes".
        return (!getStringValue("IsUserAnAgent").equals("")) ? getStringValue("IsUserAnAgent").equals("yes") : false;
    }

    public static void setUserAnAgent(Boolean isUserAnAgent) {
        putString("IsUserAnAgent", isUserAnAgent ? "yes" : "no");
    }

    public static void setRejoiningQueue(Boolean rejoiningQueue) {
        putString("IsRejoiningQueue", rejoiningQueue ? "yes" : "no");
    }

    public static Boolean isRejoiningQueue() {
        return getStringValue("IsRejoiningQueue").equals("yes");
    }

    public static Boolean getCanRecordCall() {
        return getStringValue("CanRecordCall").equals("yes");
    }

    public static void setCanRecordCall(Boolean canRecordCall) {
        putString("CanRecordCall", canRecordCall ? "yes" : "no");
    }

    public static String getCompanyTimeZone() {
        return getStringValue("CompanyTimeZone");
    }



    public static void setQueueTaskSid(String queueTaskSid) {
        putString("QueueTaskSid", queueTaskSid);
    }

    public static String getQueueTaskSid() {
        return getStringValue("QueueTaskSid");
    }

    public static void setTextingRestricted(boolean isRestricted) {
        putString("IsTextingRestricted", isRestricted ? "yes" : "no");
    }

    public static boolean isTextingRestricted() {
        return getStringValue("IsTextingRestricted").equals("yes");
    }

    public static HashMap<String, String> getInternallyCallableAgentsMapping() {
        // May be null, either when nothing is stored or when the stored JSON cannot be parsed.
        return readMap("InternallyCallableAgentsMapping");
    }

    public static void setUnregisteredPushFcmToken(String fcmToken) {
        putString("UnregisteredPushFcmToken", fcmToken);
    }

    public static String getUnregisteredPushFcmToken() {
        return getStringValue("UnregisteredPushFcmToken");
    }

    public static void setRegisteredPushFcmToken(String fcmToken) {
        putString("RegisteredPushFcmToken", fcmToken);
    }

    public static String getRegisteredPushFcmToken() {
        return getStringValue("RegisteredPushFcmToken");
    }

    public static void setTwilioToken(String token) {
        putString("TwilioToken", token);
    }

    public static String getTwilioToken() {
        return getStringValue("TwilioToken");
    }

    public static RestrictionLevel getSmsRestrictionType() {
        // Conversion of the stored string, including a missing one read as "", is left to
        // parseOrDefault.
        return RestrictionLevel.Companion.parseOrDefault(getStringValue("SMSRestrictionType"));
    }

    public static String getFcmToken() {
        return getStringValue("FcmToken");
    }

    public static void setTransferInteractionId(String interactionId) {
        putString("TransferInteractionID", interactionId);
    }

    public static String getTransferInteractionId() {
        return getStringValue("TransferInteractionID");
    }

    public static void setTransferTarget(TransferTarget transferTarget) {
        // Stored as Gson JSON; readObject only parses keys it lists, and this one is among them.
        putObject("TransferTarget", transferTarget);
    }

    public static TransferTarget getTransferTarget() {
        return (TransferTarget) readObject("TransferTarget");
    }

    public static void setTransferredCallAlertMessage(String transferredCallAlertMessage) {
        putString("TransferredCallAlertMessage", transferredCallAlertMessage);
    }

    public static String getTransferredCallAlertMessage() {
        return getStringValue("TransferredCallAlertMessage");
    }

    public static void setNotification(AlertConfig notification) {
        putObject("Notification", notification);
    }

    public static AlertConfig getNotification() {
        return (AlertConfig) readObject("Notification");
    }

    //////////////////////////////////////////////////////////////
    //
    // Active call info
    //
    //////////////////////////////////////////////////////////////

    public static void setActiveCallSource(String source) {
        putString("ActiveCallSource", source);
    }

    public static String getActiveCallSource() {
        return getStringValue("ActiveCallSource");
    }

    public static void setActiveCallCompanyId(String companyId) {
        putString("ActiveCallCompanyID", companyId);
    }

    public static String getActiveCallCompanyId() {
        return getStringValue("ActiveCallCompanyID");
    }

    public static void setActiveCallTo(String to) {
        putString("ActiveCallTo", to);
    }

    public static String getActiveCallTo() {
        return getStringValue("ActiveCallTo");
    }

    public static void setActiveCallNetworkId(String networkId) {
        putString("ActiveCallNetworkID", networkId);
    }

    public static String getActiveCallNetworkId() {
        return getStringValue("ActiveCallNetworkID");
    }

    public static void setActiveCallFromName(String from) {
        putString("ActiveCallFromName", from);
    }

    public static String getActiveCallFromName() {
        return getStringValue("ActiveCallFromName");
    }

    public static void setActiveCallFromNumber(String from) {
        putString("ActiveCallFromNumber", from);
    }

    public static String getActiveCallFromNumber() {
        return getStringValue("ActiveCallFromNumber");
    }

    public static void setActiveCallCustomerName(String customerName) {
        putString("ActiveCallCustomerName", customerName);
    }

    public static String getActiveCallCustomerName() {
        return getStringValue("ActiveCallCustomerName");
    }

    //////////////////////////////////////////////////////////////

    private static Object readObject(final String key) {

        // Loads the snapshot on first use, exactly as getStringValue does.
        if (getInstance().cache == null) {
            getInstance().cache = getPreferences().getAll();
        }

        final Gson gson = new Gson();
        Object result = null;
        String json = (String) getInstance().cache.get(key);
        try {
            // Only these four keys are parsed; any other key returns null without reading its
            // JSON.
            switch (key) {
                case "TransferTarget":
                    result = gson.fromJson(json, TransferTarget.class);
                    break;
                case "Company":
                    result = gson.fromJson(json, Account.class);
                    break;
                case "Agency":
                    result = gson.fromJson(json, Agency.class);
                    break;
                case "Notification":
                    result = gson.fromJson(json, AlertConfig.class);
                    break;
            }
        } catch (IllegalStateException e) {
            handleParseError(e, json, key);
        } catch (JsonParseException e1) {
            handleParseError(e1, json, key);
        }
        return result;
    }

    /**
     * Logs the bad JSON; only a failure on the "Agency" key goes on to reset the stored agency and
     * company and the realtime channels.
     */
    private static void handleParseError(Exception e, String json, final String key) {
        ErrorReporter.logError("Could not parse json: " + json);
        ErrorReporter.logError("Exception: " + e.getMessage());
        if (key == "Agency") {
            // Both objects are then stored as JSON null, so later reads return null instead of
            // failing again.
            setAgency(null);
            setCompany(null);
            // Read before the agency id is cleared below, because the company entries are keyed by
            // this id and become unreachable once it is empty.
            String existingAgencyId = getPreferredAgencyId();
            if (!existingAgencyId.equals("")) {
                setPreferredCompanyId("", existingAgencyId);
                setPreferredCompanyMid("", existingAgencyId);
            }
            setPreferredAgencyId("");
            setPreferredAgencyMid("");
            // Releases the realtime channels tied to the agency that was just cleared.
            AvailabilityChannel.getInstance().release();
            PeopleInteractionChannel.getInstance().reset();
        }
    }

    private static void putObject(final String key, final Object object) {
        final SharedPreferences prefs =
                getPreferences();

        final SharedPreferences.Editor editor = prefs.edit();

        final Gson gson = new Gson();
        // Gson writes a null object as the text "null", which parses back to null.
        editor.putString(key, gson.toJson(object));

        // commit writes synchronously, so the getAll call below already contains the new value.
        editor.commit();
        getInstance().cache = prefs.getAll();
    }

    private static void putString(final String prefName, final String value) {
        SharedPreferences prefs = getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        // Passing null removes the key rather than storing a null value.
        editor.putString(prefName, value);
        editor.commit();
        getInstance().cache = prefs.getAll();
    }

    private static void putLong(final String prefName, long value) {
        SharedPreferences prefs = getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(prefName, value);
        editor.commit();
        getInstance().cache = prefs.getAll();
    }

    private static String getStringValue(String key) {
        if (getInstance().cache == null) {
            getInstance().cache = getPreferences().getAll();
        }

        // The cast throws ClassCastException if the key holds a non-string, such as a long.
        String result = (String) getInstance().cache.get(key);
        if (result == null)
            result = "";

        return result;
    }

    private static Long getLongValue(String key) {
        if (getInstance().cache == null) {
            getInstance().cache = getPreferences().getAll();
        }

        // Only entries written by putLong fit this cast; a missing entry becomes 0.
        Long result = (Long) getInstance().cache.get(key);
        if (result == null)
            result = 0L;

        return result;
    }

    private static SharedPreferences getPreferences() {
        // The application context keeps this independent of any activity's lifecycle.
        final Context appContext = LCApp.getAppContext().getApplicationContext();
        return appContext.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    }

    public static void setCache(Map<String, ?> cache) {
        // Replaces the snapshot wholesale; getters read from it, not from disk, until the next
        // write refreshes it.
        PrefStore.getInstance().cache = cache;
    }

    private static PrefStore getInstance() {
        // The instance only carries the cache; every public method is static and goes through
        // here.
        if (instance == null) {
            instance = new PrefStore();
        }

        return instance;
    }
}
