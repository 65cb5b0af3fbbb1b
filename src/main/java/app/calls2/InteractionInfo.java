/*
 * Reads person, interaction and network ids from a Pusher event whose data is a JSON object
 * string.
 */
package app.calls2;

import app.calls.ApiResults;
import app.calls.ErrorReporter;

import com.pusher.client.channel.PusherEvent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class InteractionInfo {

    public String personId = "";
    public String interactionId = "";
    public String networkId = "";

    public InteractionInfo(PusherEvent item) {
        try {
            String jsonStr = item.getData();
            JsonParser parser = new JsonParser();
            JsonObject json = parser.parse(jsonStr).getAsJsonObject();

            this.personId = ApiResults.getString(json, "person_id");
            this.interactionId = ApiResults.getString(json, "interaction_id");
            this.networkId = ApiResults.getString(json, "network_id");

        } catch (Exception e) {
            // Any parse or lookup failure is recorded rather than thrown, and fields not yet set
            // keep their empty defaults.
            ErrorReporter.recordException(e);
        }
    }
}
