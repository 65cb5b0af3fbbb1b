package app.calls2;

import app.calls.ApiResults;
import app.calls.CrashReporter;

import bg.d_2;

import oe.JsonObject;
import oe.JsonParser;

public class InteractionInfo {

    public String personId = "";
    public String interactionId = "";
    public String networkId = "";

    /**
     * A failure while casting or parsing is recorded. Fields not yet assigned keep their empty
     * defaults and are never null.
     */
    public InteractionInfo(d_2 item) {
        try {
            String jsonStr = (String) item.b("data");
            JsonParser parser = new JsonParser();
            JsonObject json = parser.parse(jsonStr).getAsJsonObject();

            this.personId = ApiResults.getString(json, "person_id");
            this.interactionId = ApiResults.getString(json, "interaction_id");
            this.networkId = ApiResults.getString(json, "network_id");

        } catch (Exception e) {
            CrashReporter.recordException(e);
        }
    }
}
