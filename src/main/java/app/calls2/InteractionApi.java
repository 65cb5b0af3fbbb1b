/*
 * Parses an interaction JSON object into flat fields plus its channel details, agent and person,
 * and offers static calls that send requests about interactions. Each static call builds a URL
 * with UrlBuilder and sends a GET or POST through ApiRequests. A successful response is wrapped in
 * a new InteractionApi for the InteractionCallback. On failure the response goes to
 * ApiResults.handleError, and then the FailureCallback is called. All success handlers share one
 * body and all error handlers share another; only their names differ. The constructor reads the
 * cached company from PrefStore so that the person's contact can format times in that company's
 * time zone.
 */
package app.calls2;

import app.calls.ApiRequests;
import app.calls.ApiResults;
import app.calls.PrefStore;
import app.calls.UrlBuilder;

import app.navigation.FailureCallback;
import app.navigation.InteractionCallback;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Represents an interaction returned from the API.
 */

public class InteractionApi {

  public String interactionId = "";
  public String formattedCustomerName = "";
  public String networkId = "";
  public String networkOutgoingId = "";
  public String source = "";
  public String sourceName = "";
  public String interactedState = "";
  public String interactedType = "";
  public Agent agent = null;
  public Contact contact = null;
  public String trackingNumber = "";
  public String personInteractedState = "";
  public String personInteractedType = "";
  public String interactionVisual = "";
  public String companyTimeZone = "";
  

  
  // channel details of the interaction; at most one of these is set
  public CallRecord callInfo = null;
  public SmsThread smsThread = null;
  public FormSubmission formCapture = null;
  public TimedSource chat = null;
  

  public InteractionApi(JsonObject interaction) {
    interactionId = ApiResults.getString(interaction, "id");

    interactedState       = ApiResults.getString(interaction, "interacted_state");
    interactedType        = ApiResults.getString(interaction, "interacted_type");
    networkId             = ApiResults.getString(interaction, "network_id");
    companyTimeZone       = ApiResults.getString(interaction, "company_time_zone");
    // takeChannel sets at most one channel field and returns that channel's JSON, from which
    // source_name and tracking_number are read; with no channel both stay "".
    JsonObject channelJson = takeChannel(interaction);
    if(channelJson != null) {
      sourceName = ApiResults.getString(channelJson, "source_name");
      trackingNumber = ApiResults.getString(channelJson, "tracking_number");
    }

    JsonElement agentResult = ApiResults.getResult(interaction, "agent");
    if(agentResult != null) {
      // The agent result is cast straight to JsonObject, whereas Contact first checks
      // isJsonObject.
      agent = new Agent((JsonObject) agentResult);
    }
    
    formattedCustomerName = ApiResults.getString(interaction, "formatted_customer_name");
    source                = ApiResults.getString(interaction, "source");
    networkOutgoingId     = ApiResults.getString(interaction, "network_outgoing_id");
    interactionVisual     = ApiResults.getString(interaction, "interaction_visual");
    
    // get the 'person' object if there is one
    
    JsonElement personResult = ApiResults.getResult(interaction, "person");
    if(personResult != null) {
      
      JsonObject personObject = personResult.getAsJsonObject();
      
      // The cached company may be null, and in that case Contact leaves its timeSince empty.
      Account company = PrefStore.getCompany();
      contact = new Contact((JsonObject) personResult, company);
      // A missing key and an explicit JSON null both give "", because getAsString cannot be called
      // on either.
      personInteractedState       = (personObject.get("interacted_state") == null || personObject.get("interacted_state").isJsonNull() ? "" : personObject.get("interacted_state").getAsString());
      personInteractedType        = (personObject.get("interacted_type")  ==  null || personObject.get("interacted_type").isJsonNull() ? "" : personObject.get("interacted_type").getAsString());

    }

    

  }


  /**
   * Checks the keys call, sms, form_capture and chat in that order and stops at the first one
   * present. For example, an interaction carrying both call and sms gets only callInfo. As a side
   * effect it sets the matching field on this instance.
   */
  private JsonObject takeChannel(JsonObject interaction) {
    JsonElement callResult = ApiResults.getResult(interaction, "call");
    if(callResult != null) {
      callInfo = new CallRecord((JsonObject) callResult);
      return callResult.getAsJsonObject();
    }
    JsonElement smsResult = ApiResults.getResult(interaction, "sms");
    if(smsResult != null) {
      smsThread = new SmsThread((JsonObject) smsResult);
      return smsResult.getAsJsonObject();
    }
    JsonElement formResult = ApiResults.getResult(interaction, "form_capture");
    if(formResult != null) {
      formCapture = new FormSubmission((JsonObject) formResult);
      return formResult.getAsJsonObject();
    }
    JsonElement chatResult = ApiResults.getResult(interaction, "chat");
    if(chatResult != null) {
      chat = new TimedSource((JsonObject) chatResult);
      return chatResult.getAsJsonObject();
    }
    return null;
  }



  public static void fetchById(String interactionId, String accountId, InteractionCallback onFetchComplete, FailureCallback onError) {
    
    // Posts an empty JSON object to the claim URL for the interaction, and the response body is
    // parsed as the interaction.
    String url = UrlBuilder.claimUrl(accountId, interactionId);
    
    ApiRequests.post(url, new JsonObject(),  new ApiRequests.Callback() { @Override public void run(JsonObject response) { onSearchLoaded(response, onFetchComplete); } },
                                             new ApiRequests.ErrorCallback() { @Override public void run(JsonObject response, int responseCode) { onSearchError(response, responseCode, onError); } } );
    
  }
  private static void onSearchLoaded(JsonObject response, InteractionCallback onFetchComplete) {
    // The whole response is taken as the interaction; which channel field gets filled depends on
    // the channel keys it contains.
    InteractionApi interactionApi = new InteractionApi(response);
    onFetchComplete.onResult(interactionApi);
  }
  private static void onSearchError(JsonObject response, int responseCode, FailureCallback onError) {
    // handleError runs before onFailure, so whatever it does happens before the caller learns of
    // the failure.
    ApiResults.handleError(response, responseCode);
    onError.onFailure();
  }
  


  
  public static void fetchByRid(String interactionRid, String accountId, InteractionCallback onFetchComplete, FailureCallback onError) {
    // Same flow as fetchById, but posts to the dismiss URL built from the interaction rid.
    String url = UrlBuilder.dismissUrl(accountId, interactionRid);
    
    ApiRequests.post(url, new JsonObject(),  new ApiRequests.Callback() { @Override public void run(JsonObject response) { onListLoaded(response, onFetchComplete); } },
                                             new ApiRequests.ErrorCallback() { @Override public void run(JsonObject response, int responseCode) { onListError(response, responseCode, onError); } } );
    
  }
  private static void onListLoaded(JsonObject response, InteractionCallback onFetchComplete) {
    InteractionApi interactionApi = new InteractionApi(response);
    onFetchComplete.onResult(interactionApi);
  }
  private static void onListError(JsonObject response, int responseCode, FailureCallback onError) {
    ApiResults.handleError(response, responseCode);
    onError.onFailure();
  }

  
  
  
  public static void fetchCall(String id, String accountId, InteractionCallback onFetchComplete, FailureCallback onError) {
    // Posts an empty body to the review URL built from id.
    String url = UrlBuilder.reviewUrl(accountId, id);
    
    ApiRequests.post(url, new JsonObject(),  new ApiRequests.Callback() { @Override public void run(JsonObject response) { onMessageResult(response, onFetchComplete); } },
        new ApiRequests.ErrorCallback() { @Override public void run(JsonObject response, int responseCode) { onMessageError(response, responseCode, onError); } } );
    
  }
  private static void onMessageResult(JsonObject response, InteractionCallback onFetchComplete) {
    InteractionApi interactionApi = new InteractionApi(response);
    onFetchComplete.onResult(interactionApi);
  }
  private static void onMessageError(JsonObject response, int responseCode, FailureCallback onError) {
    ApiResults.handleError(response, responseCode);
    onError.onFailure();
  }

  
  
  
  public static void fetchInteraction(Boolean queryFlag, String interactionId, String accountId, InteractionCallback onFetchComplete, FailureCallback onError) {
    // Unlike the three calls above this is a GET; queryFlag is passed through to
    // UrlBuilder.interactionUrl.
    String url = UrlBuilder.interactionUrl(accountId, interactionId, queryFlag);
    
    ApiRequests.get(url, new ApiRequests.Callback() { @Override public void run(JsonObject response) { onChatResult(response, onFetchComplete); } },
        new ApiRequests.ErrorCallback() { @Override public void run(JsonObject response, int responseCode) { onChatError(response, responseCode, onError); } } );
  }
  private static void onChatResult(JsonObject response, InteractionCallback onFetchComplete) {
    InteractionApi interactionApi = new InteractionApi(response);
    onFetchComplete.onResult(interactionApi);
  }
  private static void onChatError(JsonObject response, int responseCode, FailureCallback onError) {
    ApiResults.handleError(response, responseCode);
    onError.onFailure();
  }
  
  
  
  // Sends an SMS from one number to another.
  
  public static void sendSms(String to, String from, String body, String accountId, InteractionCallback onSendResult, FailureCallback onMessageError) {
    
    // The body carries to, from and body, and the response is read as the interaction that
    // results.
    String url = UrlBuilder.smsInteractionsUrl(accountId);
    JsonObject jsonBody = new JsonObject();
    jsonBody.addProperty("to", to);
    jsonBody.addProperty("from", from);
    jsonBody.addProperty("body", body);
    
    ApiRequests.post(url, jsonBody,  new ApiRequests.Callback() { @Override public void run(JsonObject response) { onFormResult(response, onSendResult); } },
        new ApiRequests.ErrorCallback() { @Override public void run(JsonObject response, int responseCode) { onFormError(response, responseCode, onMessageError); } } );
    
  }
  private static void onFormResult(JsonObject response, InteractionCallback onSendResult) {
    InteractionApi interactionApi = new InteractionApi(response);
    onSendResult.onResult(interactionApi);
  }
  /**
   * Receives the onMessageError callback of sendSms.
   */
  private static void onFormError(JsonObject response, int responseCode, FailureCallback onLeadFormError) {
    ApiResults.handleError(response, responseCode);
    onLeadFormError.onFailure();
  }
  
  // Sends an SMS with attached media paths from one number to another.
  
  public static void sendMediaSms(String to, String from, String body, String accountId, JsonArray mediaFiles, InteractionCallback onSendResult, FailureCallback onMessageError) {
    String url = UrlBuilder.smsInteractionsUrl(accountId);
    JsonObject jsonBody = new JsonObject();
    jsonBody.addProperty("to", to);
    jsonBody.addProperty("from", from);
    jsonBody.addProperty("body", body);
    // Same body as sendSms plus media_paths, which is added as the caller's JsonArray.
    jsonBody.add("media_paths", mediaFiles);
    
    ApiRequests.post(url, jsonBody,  new ApiRequests.Callback() { @Override public void run(JsonObject response) { onNoteResult(response, onSendResult); } },
        new ApiRequests.ErrorCallback() { @Override public void run(JsonObject response, int responseCode) { onNoteError(response, responseCode, onMessageError); } } );
  }
  private static void onNoteResult(JsonObject response, InteractionCallback onSendResult) {
    InteractionApi interactionApi = new InteractionApi(response);
    onSendResult.onResult(interactionApi);
  }
  private static void onNoteError(JsonObject response, int responseCode, FailureCallback onLeadFormError) {
    ApiResults.handleError(response, responseCode);
    onLeadFormError.onFailure();
  }
  
  // Like fetchInteraction, but uses the extended url when extraParam is not empty.
  
  public static void fetchInteractionWith(Boolean queryFlag, String interactionId, String accountId, String extraParam, InteractionCallback onSendResult, FailureCallback onLeadLoadError) {
    // An empty extraParam gives the same URL as fetchInteraction; otherwise interactionSmsUrl also
    // receives extraParam.
    String url = extraParam.isEmpty() ? UrlBuilder.interactionUrl(accountId, interactionId, queryFlag) : UrlBuilder.interactionSmsUrl(accountId, interactionId, queryFlag, extraParam);
    
    ApiRequests.get(url, new ApiRequests.Callback() { @Override public void run(JsonObject response) { onMediaResult(response, onSendResult); } },
                         new ApiRequests.ErrorCallback() { @Override public void run(JsonObject response, int responseCode) { onMediaError(response, responseCode, onLeadLoadError); } } );
  }
  private static void onMediaResult(JsonObject response, InteractionCallback onSendResult) {
    InteractionApi interactionApi = new InteractionApi(response);
    onSendResult.onResult(interactionApi);
  }
  private static void onMediaError(JsonObject response, int responseCode, FailureCallback onLeadLoadError) {
    ApiResults.handleError(response, responseCode);
    onLeadLoadError.onFailure();
  }
  
  
  
  

  
  /**
   * @param interactionId Required
   * @param accountId Required
   * @param body required
   */
  
  public static void sendReply(String interactionId, String accountId, String body , InteractionCallback onSendResult, FailureCallback onLeadLoadError) {
    // The reply goes to the interaction's SMS URL, and the interaction id is repeated in the body.
    String url = UrlBuilder.smsUrl(accountId, interactionId);
    JsonObject jsonBody = new JsonObject();
    jsonBody.addProperty("body", body);
    jsonBody.addProperty("id", interactionId);
    
    ApiRequests.post(url, jsonBody,  new ApiRequests.Callback() { @Override public void run(JsonObject response) { onLeadLoaded(response, onSendResult); } },
                                     new ApiRequests.ErrorCallback() { @Override public void run(JsonObject response, int responseCode) { onLeadLoadError(response, responseCode, onLeadLoadError); } } );
  }
  private static void onLeadLoaded(JsonObject response, InteractionCallback onSendResult) {
    InteractionApi interactionApi = new InteractionApi(response);
    onSendResult.onResult(interactionApi);
  }
  private static void onLeadLoadError(JsonObject response, int responseCode, FailureCallback onLeadLoadError) {
    ApiResults.handleError(response, responseCode);
    onLeadLoadError.onFailure();
  }
  
  
  
  /**
   * @param interactionId Required
   * @param accountId Required
   * @param body required
   */
  
  public static void sendMediaReply(String interactionId, String accountId, String body , JsonArray mediaFiles, InteractionCallback onSendResult, FailureCallback onLeadLoadError) {
    String url = UrlBuilder.smsUrl(accountId, interactionId);
    JsonObject jsonBody = new JsonObject();
    jsonBody.addProperty("body", body);
    jsonBody.addProperty("id", interactionId);
    // Same body as sendReply plus the media_paths array.
    jsonBody.add("media_paths", mediaFiles);
    
    ApiRequests.post(url, jsonBody,  new ApiRequests.Callback() { @Override public void run(JsonObject response) { onLeadLoadedById(response, onSendResult); } },
                                     new ApiRequests.ErrorCallback() { @Override public void run(JsonObject response, int responseCode) { onMediaReplyError(response, responseCode, onLeadLoadError); } } );
  }
  private static void onLeadLoadedById(JsonObject response, InteractionCallback onSendResult) {
    InteractionApi interactionApi = new InteractionApi(response);
    onSendResult.onResult(interactionApi);
  }
  private static void onMediaReplyError(JsonObject response, int responseCode, FailureCallback onLeadLoadError) {
    ApiResults.handleError(response, responseCode);
    onLeadLoadError.onFailure();
  }

}
