/*
 * Models a user's notification alert and manages it against the notifications endpoints: it
 * creates by POST, lists by GET and updates by PUT. Requests carry a body from buildAlertBody, and
 * each success handler parses the response into AlertConfig and passes it to
 * PrefStore.setNotification before calling back. A failure becomes a description from
 * ErrorReporter, is recorded as an exception and is handed to the callback, with a generic message
 * when the description is empty. ensureAlert chains these steps: it fetches the user's alerts,
 * looks at the first one, and creates one from a default config only when the fetch succeeded and
 * found none.
 */
package app.calls2;

import app.calls.ApiRequests;
import app.calls.ApiResults;
import app.calls.ErrorReporter;
import app.calls.Log;
import app.calls.PrefStore;
import app.calls.UrlBuilder;
import navigation.AlertCallback;
import navigation.AlertLoadedCallback;
import navigation.AlertUpdatedCallback;
import navigation.AlertsFetchedCallback;

import java.util.ArrayList;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AlertConfig {

    public String alertId = "";
    public String alertType = "";
    public Boolean smsEnabled = false;
    public Boolean callEnabled = false;
    public Boolean claimedAlerts = false;
    public Boolean unclaimedAlerts = false;

    /**
     * The claimed and unclaimed flags are read only when config, lead_center_filters and
     * sms_alert_type all exist, checked level by level; otherwise they keep their false defaults.
     */
    public AlertConfig(JsonObject json) {
        this.alertId = ApiResults.getString(json, "id");
        this.alertType = ApiResults.getString(json, "alert_type");
        this.smsEnabled = ApiResults.getBoolean(json, "sms_enabled");
        this.callEnabled = ApiResults.getBoolean(json, "call_enabled");

        JsonElement tempConfig = ApiResults.getResult(json, "config");

        if (tempConfig != null) {
            JsonElement tempFilters = ApiResults.getResult(tempConfig.getAsJsonObject(), "lead_center_filters");

            if (tempFilters != null) {
                JsonElement smsFilters = ApiResults.getResult(tempFilters.getAsJsonObject(), "sms_alert_type");

                if (smsFilters != null) {
                    JsonObject smsAlertType = smsFilters.getAsJsonObject();

                    // alerts for claimed and unclaimed smses
                    this.claimedAlerts = ApiResults.getBoolean(smsAlertType, "claimed");
                    this.unclaimedAlerts = ApiResults.getBoolean(smsAlertType, "unclaimed");
                }
            }
        }
    }

    // public methods
    public static void createAlert(String companyId, String agentId, AlertConfig alertConfig, AlertCallback alertCallback) {
        Log.logTrace();

        String url = UrlBuilder.notificationsUrl(companyId);

        ApiRequests.post(
                url,
                buildAlertBody(agentId, alertConfig),
                res -> onAlertCreated(alertCallback, res),
                (res, code) -> onAlertCreateError(alertCallback, res, code)
        );
    }

    public static void loadFirstAlert(String companyId, String agentId, AlertLoadedCallback callback) {
        Log.logTrace();

        fetchAlerts(companyId, agentId, (alerts, error) -> onAlertLoaded(callback, alerts, error));
    }

    public static void ensureAlert(AlertConfig defaultConfig, String companyId, String agentId) {
        Log.logTrace();

        // Both ids are needed to build the user notifications URL, so empty ones are reported and
        // no request goes out.
        if (companyId.equals("") || agentId.equals("")) {
            ErrorReporter.logNilError();
            return;
        }

        // Callback receives the default config as the body to post if the load shows that no alert
        // exists yet.
        AlertLoadedCallback callback = (agent, error) -> Callback(companyId, agentId, defaultConfig, agent, error);
        AlertConfig.loadFirstAlert(companyId, agentId, callback);
    }

    public static void fetchAlerts(String companyId, String agentId, AlertsFetchedCallback callback) {
        Log.logTrace();

        String url = UrlBuilder.userNotificationsUrl(companyId, agentId);

        ApiRequests.get(
                url,
                res -> onAlertsFetched(callback, res),
                (res, code) -> onAlertsFetchError(callback, res, code)
        );
    }

    // private methods
    private static JsonObject buildAlertBody(String agentId, AlertConfig alertConfig) {
        // The delivery flags are fixed (email and desktop off, push on) whatever the config holds;
        // only the type, SMS, call and claimed/unclaimed settings come from alertConfig.
        JsonObject body = new JsonObject();

        body.addProperty("alert_type", alertConfig.alertType);
        body.addProperty("user_id", agentId);
        body.addProperty("send_email", false);
        body.addProperty("send_desktop", false);
        body.addProperty("send_push", true);
        body.addProperty("sms_enabled", alertConfig.smsEnabled);
        body.addProperty("call_enabled", alertConfig.callEnabled);

        Gson gson = new GsonBuilder().create();

        JsonObject leadCenterConfig = new JsonObject();
        // Lead center filters always target any agent, and the SMS filter carries the claimed and
        // unclaimed flags, giving {"agent":"any","sms_alert_type":{"claimed":…,"unclaimed":…}}.
        leadCenterConfig.addProperty("agent", "any");

        JsonObject smsTypeConfig = new JsonObject();
        smsTypeConfig.addProperty("claimed", alertConfig.claimedAlerts);
        smsTypeConfig.addProperty("unclaimed", alertConfig.unclaimedAlerts);

        leadCenterConfig.add("sms_alert_type", gson.toJsonTree(smsTypeConfig));
        body.add("lead_center_filters", gson.toJsonTree(leadCenterConfig));

        return body;
    }


    private static void onAlertCreated(AlertCallback callback, JsonObject json) {
        AlertConfig alertConfig = new AlertConfig(json);
        PrefStore.setNotification(alertConfig);
        callback.onResult(alertConfig, null);
    }

    private static void onAlertCreateError(AlertCallback callback, JsonObject body, int statusCode) {
        String errorDesc = ErrorReporter.describeError(body, statusCode);
        Exception err = new Exception(errorDesc);
        ErrorReporter.recordException(err);
        // An empty description is replaced by the generic support message, so the callback gets a
        // non-empty error text.
        callback.onResult(null, errorDesc.equals("") ? "Sorry, something went wrong.\n Please try again later or contact support." : errorDesc);
    }


    private static void onAlertLoaded(AlertLoadedCallback callback, ArrayList<AlertConfig> configs, String error) {
        // There are three outcomes: an error or a null list is forwarded with a null config; a
        // non-null first entry is returned; an empty list or a null first entry yields (null,
        // null), which ensureAlert reads as no alert yet.
        if (error != null || configs == null) {
            callback.onResult(null, error);

        } else if (configs.size() > 0 && configs.get(0) != null) {
            callback.onResult(configs.get(0), null);

        } else {
            callback.onResult(null, null);
        }
    }

    private static void Callback(String companyId, String agentId, AlertConfig postBody, AlertConfig alert, String error) {
        // Creation happens only when the load ended with neither an error nor an alert, so a
        // failed fetch does not lead to a new alert being posted.
        if (error != null || alert != null) {
            return;
        }

        // The create result is discarded here, but on success onAlertCreated has already stored
        // the alert through PrefStore.
        AlertCallback callback = (res, err) -> ignoreAlert(res, err);
        AlertConfig.createAlert(companyId, agentId, postBody, callback);
    }

    static private void ignoreAlert(AlertConfig config, String error) {
        // the result of creating the alert is not used
    }


    private static void onAlertsFetched(AlertsFetchedCallback callback, JsonObject json) {
        JsonArray notifications = ApiResults.getArray(json, "notifications");

        ArrayList<AlertConfig> configs = new ArrayList<>();

        // Null entries are skipped. Each remaining entry is parsed, collected in response order
        // and passed to PrefStore.setNotification one after another.
        for (int i = 0; i < notifications.size(); i++) {
            JsonElement notificationJSON = notifications.get(i);

            if (notificationJSON == null || notificationJSON.isJsonNull() || notificationJSON.getAsJsonObject() == null) {
                // notification attr was null
            } else {
                AlertConfig alertConfig = new AlertConfig(notificationJSON.getAsJsonObject());

                configs.add(alertConfig);
                PrefStore.setNotification(alertConfig);
            }
        }


        // The callback always gets a list, possibly empty, together with a null error.
        callback.onResult(configs, null);
    }

    private static void onAlertsFetchError(AlertsFetchedCallback callback, JsonObject body, int statusCode) {
        String errorDesc = ErrorReporter.describeError(body, statusCode);
        Exception err = new Exception(errorDesc);
        ErrorReporter.recordException(err);
        callback.onResult(null, errorDesc.equals("") ? "Sorry, something went wrong.\n Please try again later or contact support." : errorDesc);
    }

    private static void onAlertUpdateError(AlertUpdatedCallback callback, JsonObject body, int statusCode) {
        String errorDesc = ErrorReporter.describeError(body, statusCode);
        Exception err = new Exception(errorDesc);
        ErrorReporter.recordException(err);
        callback.onResult(null, errorDesc.equals("") ? "Sorry, something went wrong.\n Please try again later or contact support." : errorDesc);
    }


    private static void onAlertUpdated(AlertUpdatedCallback callback, JsonObject json) {
        AlertConfig alertConfig = new AlertConfig(json);
        PrefStore.setNotification(alertConfig);
        callback.onResult(alertConfig, null);
    }


    public static void updateAlert(String companyId, String agentId, AlertConfig alertConfig, AlertUpdatedCallback alertUpdatedCallback) {
        Log.logTrace();

        // The alert's own id selects the target URL, so alertConfig must carry the id from an
        // earlier fetch or create. The body is rebuilt in full, as for creation.
        String url = UrlBuilder.notificationUrl(companyId, alertConfig.alertId);

        ApiRequests.put(
                url,
                buildAlertBody(agentId, alertConfig),
                res -> onAlertUpdated(alertUpdatedCallback, res),
                (res, code) -> onAlertUpdateError(alertUpdatedCallback, res, code)
        );
    }
}
