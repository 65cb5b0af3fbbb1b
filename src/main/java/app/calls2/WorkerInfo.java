package app.calls2;

import app.calls.ApiResults;
import app.calls.CrashReporter;

import bg.d_2;

import oe.JsonObject;
import oe.JsonParser;

public class WorkerInfo {

    public String userRid = "";
    public String workerSid = "";

    /**
     * A failure while casting or parsing is recorded. Fields not yet assigned keep their empty
     * defaults.
     */
    public WorkerInfo(d_2 item) {
        try {
            String jsonStr = (String) item.b("data");
            JsonParser parser = new JsonParser();
            JsonObject json = parser.parse(jsonStr).getAsJsonObject();

            this.userRid = ApiResults.getString(json, "user_rid");
            this.workerSid = ApiResults.getString(json, "worker_sid");

        } catch (Exception e) {
            CrashReporter.recordException(e);
        }
    }
}
