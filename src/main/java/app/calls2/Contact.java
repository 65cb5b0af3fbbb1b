/*
 * Builds a contact from a person JSON object and derives display fields, such as a formatted phone
 * and a relative time that uses the account's time zone.
 */
package app.calls2;

import app.calls.ApiResults;
import app.calls.PhoneFormatter;
import app.calls.TimeFormatter;

import java.util.Date;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Contact {

  public String contactId = "";
  public String contactName = "";
  public String interactedRid = "";
  public String interactedState = "";
  public String interactedType = "";
  public String customerPhoneNumber = "";
  public String formattedPhone = "";
  public Agent agent = null;
  public Boolean viewed = false;
  public String interactedAt = "";
  public String timeSince = "";
  public String interactionVisual = "unknown";
  
  public String source = "";


  // Expects a valid response
  public Contact(JsonObject response, Account account) {

    contactId = ApiResults.getString(response, "id");
    contactName = ApiResults.getString(response, "name").trim();
   
    interactedState = ApiResults.getString(response, "interacted_state");
    interactedType = ApiResults.getString(response, "interacted_type");
    customerPhoneNumber = ApiResults.getString(response, "customer_phone_number").trim();
    viewed = ApiResults.getBoolean(response, "viewed");
    
    interactedAt = ApiResults.getString(response, "interacted_at");
    interactedRid = ApiResults.getString(response, "interacted_rid");
    interactionVisual = ApiResults.getString(response, "interaction_visual");
    // An empty interaction_visual falls back to "unknown", which matches the field's initial
    // value.
    if(interactionVisual.equals("")) { interactionVisual = "unknown"; }
    
    JsonElement touchpointResult = ApiResults.getResult(response, "first_touchpoint");
    // source stays "" when there is no first touchpoint.
    if(touchpointResult != null) { source = ApiResults.getString((JsonObject) touchpointResult, "source"); }

    JsonElement agentResult = ApiResults.getResult(response, "agent");
    if(agentResult != null) {
      // A non-object agent value, such as a plain string, leaves agent null.
      if(agentResult.isJsonObject()) {
        agent = new Agent(agentResult.getAsJsonObject());
      }
    }
    

    // formattedPhone stays "" for an empty number, and ContactSummary uses that to choose what to
    // show.
    if(!customerPhoneNumber.equals("")) {
      formattedPhone = PhoneFormatter.formatForDisplay(customerPhoneNumber);
    }
    
    // active interactions show the elapsed time, all others a formatted date
    
    if(!interactedAt.equals("") && account != null) {
      // Without interactedAt or an account, timeSince stays "". For an active interaction, the
      // seconds from the parsed time to now go to formatClockTime. If parsing yields null,
      // timeSince stays "".
      if(interactedState.equals("active")) {
        Date date = TimeFormatter.parseDate(interactedAt, account.timeZone);
        if(date != null) {
          timeSince = TimeFormatter.formatClockTime(TimeFormatter.secondsBetween(date, new Date()));
        }
      } else { // any state other than active
        timeSince = TimeFormatter.formatSmartDate(interactedAt, account.timeZone);
      }
    }

    
  }


}
