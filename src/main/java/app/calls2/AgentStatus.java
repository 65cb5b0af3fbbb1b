/*
 * Reads an agent's status, first-entered time and availability from a JSON response, and exchanges
 * availability with the backend through the agent context URL. syncAvailability issues a GET, and
 * its callbacks copy the returned availability into PrefStore and record whether the user is an
 * agent. The handler is completed on the early return, on success and on error. updateStatus turns
 * the highest-priority flag that is set into a PUT body through buildAvailabilityBody.
 */
package app.calls2;

import app.calls.ApiRequests;
import app.calls.ApiResults;
import app.calls.ErrorReporter;
import app.calls.Log;
import app.calls.PrefStore;
import app.calls.UrlBuilder;
import app.navigation.AvailabilityHandler;
import navigation.StatusCallback;

import com.google.gson.JsonObject;

public class AgentStatus {

    public String status = "";
    public String firstEnteredAt = "";
    public String availability = "";

    public AgentStatus(JsonObject res) {
        this.status = ApiResults.getString(res, "status");
        this.firstEnteredAt = ApiResults.getString(res, "first_entered_at");
        this.availability = ApiResults.getString(res, "availability");
    }

    public static void syncAvailability(AvailabilityHandler handler) {
        Log.logTrace();

        // The preferred company id serves as the agent id. When it is empty, no request is sent
        // and the handler is completed at once.
        String agentId = PrefStore.getCurrentPreferredCompanyId();

        if (agentId.equals("")) {
            handler.onComplete();
            return;
        }

        String url = UrlBuilder.agentContextUrl(agentId);

        // Both the success and the error callback end by completing the handler, so callers get
        // onComplete whichever way the request ends.
        ApiRequests.get(
                url,
                res -> onAvailabilitySet(handler, res),
                (res, statusCode) -> onAvailabilityError(handler, res, statusCode)
        );
    }

    /**
     * Flags are checked in a fixed priority (online, offline, unavailable, available, then
     * checkCalls) and only the first true one shapes the body. For example, isOnlineSet=true with
     * isUnAvailableSet=true yields just {"offline": false}. Each flag is unboxed in the if chain,
     * so none may be null.
     */
    private static JsonObject buildAvailabilityBody(
            Boolean isUnAvailableSet,
            Boolean isAvailableSet,
            Boolean isOnlineSet,
            Boolean isOfflineSet,
            Boolean checkCalls) {

        Log.logTrace();

        JsonObject body = new JsonObject();

        // if user is online
        if (isOnlineSet) {
            body.addProperty("offline", false);

            // user is offline
        } else if (isOfflineSet) {
            body.addProperty("offline", true);

            // if user is actively unavailable
        } else if (isUnAvailableSet) {
            body.addProperty("unavailable", true);

            // if user is actively available
        } else if (isAvailableSet) {
            body.addProperty("unavailable", false);

            // available, and ask the backend to check for active calls
        } else if (checkCalls) {
            body.addProperty("unavailable", false);
            body.addProperty("check_active_calls", true);

            // something went wrong?!
        } else {
            // With every flag false the error is logged and an empty object is still returned,
            // which updateStatus then sends.
            ErrorReporter.logError("invalid availability");
        }

        return body;
    }

    private static void onAvailabilitySet(AvailabilityHandler handler, JsonObject res) {
        AgentStatus status = new AgentStatus(res);

        // A non-empty availability is stored and marks the user as an agent, while an empty one
        // clears the stored availability and marks the user as not an agent.
        if (!status.availability.equals("")) {
            Log.logInfo("setting availability to " + status.availability);
            PrefStore.setPreferredAvailability(status.availability);
            PrefStore.setUserAnAgent(true);

        } else {
            PrefStore.setPreferredAvailability("");
            PrefStore.setUserAnAgent(false);
            ErrorReporter.logError("bad availability " + status.availability);
        }

        handler.onComplete();
    }

    private static void onAvailabilityError(AvailabilityHandler handler, JsonObject body, int statusCode) {
        ApiResults.handleError(body, statusCode);
        handler.onComplete();
    }


    private static void onStatusChecked(StatusCallback callback, JsonObject res) {
        // The callback completes only for a non-null response; a null one is reported and the
        // callback is not called.
        if (res == null) {
            ErrorReporter.logNilError();

        } else {
            // successful json response
            callback.onComplete();
        }
    }

    public static void updateStatus(
            Boolean isUnAvailableSet,
            Boolean isAvailableSet,
            Boolean isOnlineSet,
            Boolean isOfflineSet,
            Boolean checkCalls,
            String agentId,
            StatusCallback callback) {

        Log.logTrace();

        String url = UrlBuilder.agentContextUrl(agentId);

        // push directly to backend
        JsonObject body = AgentStatus.buildAvailabilityBody(
                isUnAvailableSet,
                isAvailableSet,
                isOnlineSet,
                isOfflineSet,
                checkCalls
        );

        // On a failed request only ApiResults.handleError runs, so the callback is not invoked.
        ApiRequests.put(url, body, res -> onStatusChecked(callback, res), ApiResults::handleError);
    }
}
