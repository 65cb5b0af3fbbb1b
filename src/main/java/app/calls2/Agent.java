package app.calls2;

import app.calls.ApiResults;

import com.google.gson.JsonObject;

/**
 * Agent linked to an interaction or contact. When unknown is true, ContactSummary shows fixed text
 * instead of the name.
 */
public class Agent {

  public String agentName = "";
  public Boolean unknown = false; // true when the interaction was handled outside of Lead Center
  public String chatDisplayName = "";
  public String userRid = "";



  // expects a valid response
  public Agent(JsonObject agent) {
    agentName = ApiResults.getString(agent, "name");
    unknown = ApiResults.getBoolean(agent, "unknown");
    chatDisplayName = ApiResults.getString(agent, "chat_display_name");
    userRid = ApiResults.getString(agent, "user_rid");
  }

}
