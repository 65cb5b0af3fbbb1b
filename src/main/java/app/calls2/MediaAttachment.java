/*
 * Reads one media item of a message from JSON: its content type, preview URL and URL.
 */
package app.calls2;

import app.calls.ApiResults;

import com.google.gson.JsonObject;

public class MediaAttachment {
  public String contentType = "";
  public String previewUrl = "";
  public String url = "";


  public MediaAttachment(JsonObject media){
    contentType = ApiResults.getString(media, "content_type");
    previewUrl = ApiResults.getString(media, "preview_url");
    url = ApiResults.getString(media, "url");
  }
}
