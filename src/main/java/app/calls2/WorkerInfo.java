/*
 * Reads the user and worker ids from a Pusher event whose data is a JSON object string.
 */
package app.calls2;

import app.calls.ApiResults;
import app.calls.ErrorReporter;

import com.pusher.client.channel.PusherEvent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class WorkerInfo {

    public String userRid = "";
    public String workerSid = "";

    public WorkerInfo(PusherEvent item) {
        try {
            String jsonStr = item.getData();
            JsonParser parser = new JsonParser();
            JsonObject json = parser.parse(jsonStr).getAsJsonObject();

            this.userRid = ApiResults.getString(json, "user_rid");
            this.workerSid = ApiResults.getString(json, "worker_sid");

        } catch (Exception e) {
            // Malformed or non-object data is recorded instead of thrown, and ids not yet set stay
            // empty.
            ErrorReporter.recordException(e);
        }
    }
}
