/*
 * Condenses a Contact into list-row text: a display name, a line about the handling agent, and one
 * combined string for searching.
 */
package app.calls2;

public class ContactSummary {


  public String contactId = "";
  public String rid = "";
  public String contactName = "";
  
  public String displayName = "";
  public String summary = "";
  public String timeSince = "";
  public Boolean viewed = false;
  public String visual = "unknown";
  public String interactedAt = "";
  public String interactedState = "";
  public String summaryText = "";
  public String interactedType = "";


  public ContactSummary(Contact person) {
    contactId = person.contactId;
    rid = person.interactedRid;
    contactName = person.contactName;
    
    viewed = person.viewed;
    timeSince = person.timeSince;
    visual = person.interactionVisual;
    interactedAt = person.interactedAt;
    interactedState = person.interactedState;
    interactedType = person.interactedType;
    
    
    String agentSummary = "";
    Agent agent = person.agent;
    if(agent != null) {
      
      // unknown takes precedence over the state; a state other than active or inactive gives no
      // agent text.
      if(agent.unknown) {
        agentSummary = "Handled outside of Lead Center";
      } else if(person.interactedState.equals("inactive")) {
        agentSummary = "Talked with " + agent.agentName;
      } else if(person.interactedState.equals("active")) {
        agentSummary = "Talking with " + agent.agentName;
      }

    }
    
    // With no formatted phone, the agent text becomes the display name and summary stays empty.
    // With a phone, the phone is the display name and the agent text moves to summary. For
    // example, no phone, an inactive state and agent name X give displayName "Talked with X".
    if(person.formattedPhone.equals("")) {
      displayName = agentSummary;
    } else {
      displayName = person.formattedPhone;
      summary = agentSummary;
    }
    
    // This happens when there is neither a phone nor any agent text.
    if(displayName.equals("")) {
      displayName = "unknown";
    }

    // the visible parts of the contact concatenated into one string that's easier to search on
    summaryText = person.contactName + "  " + person.customerPhoneNumber + "  " + person.formattedPhone + "  " + person.interactedAt + "  " + person.timeSince + summary;
    
    
  }

}
