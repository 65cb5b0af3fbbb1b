/*
 * Parses an SMS conversation from JSON: its start time, tracking number and display fields, plus
 * the ordered list of messages, each built as a Message.
 */
package app.calls2;

import app.calls.ApiResults;

import java.util.ArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class SmsThread {
  
  
  public String startTime = "";
  public String trackingNumber = "";
  public ArrayList<Message> messages = new ArrayList<Message>();
  public String sourceName = "";
  public String formattedSource = "";
  public String formattedTrackingNumber = "";
  public String personEmail = "";
  public String companyName = "";



  public SmsThread(JsonObject sms) {
    
    startTime = ApiResults.getString(sms, "start_time");
    trackingNumber = ApiResults.getString(sms, "tracking_number");
    
    // populate the array of messages in the thread
    JsonArray messagesArray = ApiResults.getArray(sms, "messages");
    if(messagesArray != null) {
      for(int i = 0; i < messagesArray.size(); i++) {
        // Elements are cast to JsonObject and added in array order; a missing messages array
        // leaves the list empty.
        JsonObject messageJson = (JsonObject) messagesArray.get(i);
        Message messasge = new Message(messageJson);
        messages.add(messasge);
      }
    }
    
    // The formatted fields are copied exactly as sent; no formatting happens here.
    sourceName = ApiResults.getString(sms, "source_name");
    formattedSource = ApiResults.getString(sms, "formatted_source");
    formattedTrackingNumber = ApiResults.getString(sms, "formatted_tracking_number");
    personEmail = ApiResults.getString(sms, "person_email");
    companyName = ApiResults.getString(sms, "company_name");
    

  };



}
