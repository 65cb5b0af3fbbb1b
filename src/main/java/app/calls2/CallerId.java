/*
 * Represents an outbound caller id and loads the company's list from the caller ids endpoint.
 * fetchCallerIds GETs the list; on success each caller_ids entry becomes a CallerId, while a
 * missing array or an HTTP failure goes to the error callback. As a CallerIdSource, an instance
 * exposes its phone number as its key. It becomes a CallerIdItem that is marked selected when it
 * matches the incoming intent.
 */
package app.calls2;

import android.content.Intent;

import app.calls.ApiRequests;
import app.calls.ApiResults;
import app.calls.UrlBuilder;
import app.navigation.CallerIdSource;
import navigation.CallerIdsErrorCallback;
import navigation.CallerIdsLoadedCallback;

import java.util.ArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class CallerId implements CallerIdSource {

    public String name;
    public String phoneNumber;
    public String formattedNumber;
    public Boolean isDefault;

    public CallerId(JsonObject callerIdJSON) {
        this.name = ApiResults.getString(callerIdJSON, "name");
        this.phoneNumber = ApiResults.getString(callerIdJSON, "phone_number");
        this.formattedNumber = ApiResults.getString(callerIdJSON, "formatted_number");
        this.isDefault = ApiResults.getBoolean(callerIdJSON, "default");
    }


    public static void fetchCallerIds(String companyId, CallerIdsLoadedCallback onLoaded, CallerIdsErrorCallback onError) {
        String url = UrlBuilder.callerIdsUrl(companyId);

        ApiRequests.get(
                url,
                res -> onCallerIdsLoaded(onError, onLoaded, res),
                (res, code) -> onCallerIdsError(onError, res, code)
        );
    }

    private static void onCallerIdsLoaded(CallerIdsErrorCallback onError, CallerIdsLoadedCallback onLoaded, JsonObject json) {
        JsonArray callerJSONs = ApiResults.getArray(json, "caller_ids");

        if (callerJSONs == null) {
            // A missing array is reported with status -1, a value no HTTP response uses, so
            // callers can tell it apart from request failures.
            onError.onError("no outbound caller ids were found", -1);

        } else {
            ArrayList<CallerId> ids = new ArrayList<>();

            for (int i = 0; i < callerJSONs.size(); i++) {
                // Each entry is cast straight to JsonObject, so the array must hold only objects.
                JsonObject callerJSON = (JsonObject) callerJSONs.get(i);
                ids.add(new CallerId(callerJSON));
            }

            onLoaded.onResult(ids);
        }
    }

    private static void onCallerIdsError(CallerIdsErrorCallback onError, JsonObject body, int statusCode) {
        ApiResults.handleError(body, statusCode);
        // The error text comes from the body's error field and is passed along with the HTTP
        // status.
        onError.onError(ApiResults.getString(body, "error"), statusCode);
    }


    @Override
    public CallerIdItem toCallerIdItem(Intent intent) {
        CallerIdItem id = new CallerIdItem(
                this.phoneNumber,
                this.name,
                this.formattedNumber,
                ""
        );

        id.selected = matchesIncomingCall(id, intent);
        return id;
    }

    @Override
    public String getKey() {
        return this.phoneNumber;
    }

    /**
     * Returns true only when the intent carries CALLER_ID_PHONE_NUMBER and it equals the item's
     * key; a missing extra gives false.
     */
    public boolean matchesIncomingCall(CallerIdItem caller, Intent intent) {
        return intent.getStringExtra("CALLER_ID_PHONE_NUMBER") != null
                && intent.getStringExtra("CALLER_ID_PHONE_NUMBER").equals(caller.key);
    }
}
