/*
 * Parses one SMS message from JSON, and builds each entry of its media list as a MediaAttachment.
 */
package app.calls2;

import app.calls.ApiResults;

import java.util.ArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class Message  {
    
    public String resourceId = "";
    public String direction = "";
    public String from = "";
    public String to = "";
    public String body = "";
    public String networkState = "";
    public ArrayList<MediaAttachment> media = new ArrayList<MediaAttachment>();
    public String timestamp = "";
    public String messageStatus = "";
    public String deliveryError = "";
    public String deliveryErrorCode = "";


    public Message(JsonObject message) {
      
      resourceId = ApiResults.getString(message, "resource_id");
      direction = ApiResults.getString(message, "direction");
      from = ApiResults.getString(message, "from");
      to = ApiResults.getString(message, "to");
      body = ApiResults.getString(message, "body");
      networkState = ApiResults.getString(message, "network_state");
      // The status and delivery error fields are not read from the JSON, so they are empty after
      // construction.
      messageStatus = "";
      deliveryError = "";
      deliveryErrorCode = "";
      // populate the array of media in the message, if any
      JsonArray mediaArray = ApiResults.getArray(message, "media");
      if(mediaArray != null) {
        for(int i = 0; i < mediaArray.size(); i++) {
          // Each media element is cast to JsonObject and kept in array order; an absent media
          // array leaves the list empty.
          JsonObject mediaJson = (JsonObject) mediaArray.get(i);
          MediaAttachment attachment = new MediaAttachment(mediaJson);
          media.add(attachment);
        }
      }
      
      timestamp = ApiResults.getString(message, "timestamp");
    }
  }
