/*
 * Turns an agency JSON object into an agency record and loads the current agency into PrefStore.
 * loadCurrent returns the cached agency or fetches the preferred one. On success onAgencyLoaded
 * stores the agency and starts two follow-up requests, whose handlers set the texting restriction
 * and the call waiting flag. It then subscribes the availability channel with the masked id and
 * registers the push token on a background thread before the callback runs. login fetches a given
 * agency and also stores it as the preferred one; a failed load records an exception and passes
 * null to the callback.
 */
package app.calls2;

import android.content.Intent;

import app.calls.ApiRequests;
import app.calls.ApiResults;
import app.calls.AvailabilityChannel;
import app.calls.BackgroundRunner;
import app.calls.ErrorReporter;
import app.calls.Log;
import app.calls.PrefStore;
import app.calls.UrlBuilder;

import app.navigation.ActiveCallState;
import app.navigation.CallerIdSource;

import push.notify.PushRegistrar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class Agency implements CallerIdSource {


  /**
   * Feature codes copied from the "features" array; the list stays empty when the array is absent.
   */
  public ArrayList<Integer> features = new ArrayList<Integer>();
  public String agencyId;
  public String maskedId;
  public String name;

  //A Boolean value that indicates whether an account has recording enabled on an outbound call
  public Boolean outboundRecordingEnabled;
  //A Boolean value that indicates whether an account has recording on by default for an outbound call
  public Boolean outboundRecordingOnByDefault;
  //A Boolean value that indicates whether an account has a greeting enabled
  public Boolean outboundGreetingEnabled;
  public String brandStatus;
  
  public Boolean agencyInTrial;
  public String createdAt;
  
  
  

  public Agency(JsonObject agency){
    agencyId = ApiResults.getString(agency, "id");
    maskedId = ApiResults.getString(agency, "masked_id");
    createdAt = ApiResults.getString(agency, "created_at");
    agencyInTrial = ApiResults.getBoolean(agency, "agency_in_trial");
    name = ApiResults.getString(agency, "name");
    
    
    outboundRecordingEnabled = ApiResults.getBoolean(agency, "outbound_recording_enabled");
    outboundRecordingOnByDefault = ApiResults.getBoolean(agency, "outbound_recording_on_by_default");
    outboundGreetingEnabled = ApiResults.getBoolean(agency, "outbound_greeting_enabled");
    
    brandStatus = ApiResults.getString(agency, "brand_status");
    JsonArray featuresArray = ApiResults.getArray(agency, "features");
    if(featuresArray != null) {
      for(int i = 0; i < featuresArray.size(); i++) {
        // Each element is read with getAsInt, so the array is expected to hold numbers.
        features.add(featuresArray.get(i).getAsInt());
      }
    }    
  }


  public static void loadCurrent(final PushRegistrar notifyLoadedCallback, final ActiveCallState callback) {
    Log.logTrace();
    
    // The cached agency is returned with no request; here setUserAnAgent(false) runs before the
    // callback, while onAgencyLoaded runs it after.
    if(PrefStore.getAgency() != null) {
      PrefStore.setUserAnAgent(false);
      callback.onResult(PrefStore.getAgency());
    } else {
      String preferredAgencyId = PrefStore.getPreferredAgencyId();
      
      final String finalPreferredAgencyId = preferredAgencyId;
      
      // An empty preferred id gives the callback null without any request.
      if(!preferredAgencyId.equals("")) {
        ApiRequests.get(UrlBuilder.accountUrl(preferredAgencyId), new ApiRequests.Callback() { @Override public void run(JsonObject response) { onAgencyLoaded(finalPreferredAgencyId, notifyLoadedCallback, callback, response); } },
            new ApiRequests.ErrorCallback() { @Override public void run(JsonObject response, int responseCode) { onAgencyError(callback, response, responseCode); } } );
      } else {
        callback.onResult(null);
      }
    }

  }


  
  private static void refreshSettings() {
    final String agencyId = PrefStore.getPreferredAgencyId();
    if(agencyId == null) { return; }
    
    
    // Success updates the call waiting flag through applyRecording; a failure goes to
    // ApiResults.handleError and leaves the flag unchanged.
    ApiRequests.get(UrlBuilder.agencyAgentContextUrl(agencyId), new ApiRequests.Callback() { @Override public void run(JsonObject response) { applyRecording(response); } },
                                                                             new ApiRequests.ErrorCallback() { @Override public void run(JsonObject response, int responseCode) { ApiResults.handleError(response, responseCode); } } );
    
    
  }
  


   private static void fetchSettings(final String agencyId){
      // The response feeds applyTrial, which decides the texting restriction; a failure is only
      // recorded.
      ApiRequests.get(UrlBuilder.agencyDetailsUrl(agencyId), new ApiRequests.Callback() { @Override public void run(JsonObject response) { applyTrial(response); } },
          new ApiRequests.ErrorCallback() { @Override public void run(JsonObject response, int responseCode) { onTrialError(response, responseCode);; } } );

    }

    /**
     * Returns true only when dateTime parses with the pattern below, including a zone offset such
     * as -0400, and is strictly earlier than the fixed cutoff. An empty or malformed string gives
     * false, and so does a time equal to the cutoff.
     */
    private static Boolean isBeforeCutoff(String dateTime){
    Date currentDate;
    Date cutoffDate;
    try {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
          "yyyy-MM-dd HH:mm:ss Z", java.util.Locale.getDefault());

      currentDate = simpleDateFormat.parse(dateTime);
      cutoffDate = simpleDateFormat.parse("2022-06-29 00:00:00 -0400");

      if(currentDate != null && currentDate.before(cutoffDate)){
        return true;
      }else {
        return false;
      }
    } catch (ParseException e) {
      return false;
    }

  }

  private static void notifyLoaded(PushRegistrar notifyLoadedCallback){
    // Hands the token stored in PrefStore to the registrar; onAgencyLoaded calls this through
    // BackgroundRunner so it runs off the calling thread.
    notifyLoadedCallback.registerFcmToken(PrefStore.getTwilioToken());
  }


  private static void onAgencyLoaded(final String agencyId, PushRegistrar notifyLoadedCallback, final ActiveCallState callback, JsonObject agency) {
    // The agency must be stored first, because the lines below read its masked id back from
    // PrefStore.
    PrefStore.setAgency(new Agency(agency));
    // fetchSettings uses the id passed in, while refreshSettings reads the preferred agency id
    // from PrefStore. Their results arrive through their own handlers and are not passed to
    // callback.
    fetchSettings(agencyId);
    refreshSettings();
    PrefStore.fillAgencyMid(PrefStore.getAgency().maskedId);
    AvailabilityChannel.getInstance().subscribe(PrefStore.getAgency().maskedId);

    BackgroundRunner.execute(new Runnable() {
      @Override
      public void run() {
        notifyLoaded(notifyLoadedCallback);
      }
    });


    callback.onResult(PrefStore.getAgency());
    PrefStore.setUserAnAgent(false);
  }
  private static void onAgencyError(final ActiveCallState callback, JsonObject response, int responseCode) {
    String errorString = ErrorReporter.describeError(response, responseCode);
    ErrorReporter.recordException(new Exception(errorString));
    callback.onResult(null);
  }

  private static void applyRecording(JsonObject agencyContext) {

    try {
      // Gson maps the context JSON onto AgencyContext; malformed content is recorded instead of
      // thrown.
      AgencyContext context = new Gson().fromJson(agencyContext, AgencyContext.class);

      // A missing call waiting value counts as disabled.
      boolean callWaitingEnabled = context.isCallWaitingEnabled() != null ? context.isCallWaitingEnabled() : false;
      PrefStore.setCallWaitingEnabled(callWaitingEnabled);
    }catch (JsonSyntaxException e){
      ErrorReporter.recordException(e);
    }

  }

  private static void applyTrial(JsonObject agencyDetails) {
    try {

      Gson gson = new GsonBuilder().create();
      AgencyDetails details = gson.fromJson(agencyDetails, AgencyDetails.class);

      if(details != null){
        // Texting is restricted only for a trial agency created at or after the cutoff. A trial
        // agency with no created_at passes "" to isBeforeCutoff, which returns false, so it is
        // restricted. A null trial value means no restriction. When details is null the stored
        // flag is left as it was.
        boolean agencyInTrial = details.getHasTrial() != null ? details.getHasTrial() : false;
        boolean createdBeforeCutoff = isBeforeCutoff(details.getCreatedAt() != null ? details.getCreatedAt() : "");
        PrefStore.setTextingRestricted(agencyInTrial && !createdBeforeCutoff);
      }

    } catch (JsonSyntaxException e){
      ErrorReporter.recordException(e);
    }


  }
  private static void onTrialError(JsonObject response, int responseCode) {

    String errorString = ErrorReporter.describeError(response, responseCode);
    ErrorReporter.recordException(new Exception(errorString));

  }


  private static void onLoginAgency(final ActiveCallState callback, JsonObject response) {
    // The agency is stored as the current one and also as the preferred id and masked id, so a
    // later loadCurrent finds it in the cache or refetches it by that id.
    Agency agency = new Agency(response);
    PrefStore.setAgency(agency);
    PrefStore.setPreferredAgencyId(agency.agencyId);
    PrefStore.setPreferredAgencyMid(agency.maskedId);
    callback.onResult(agency);
  }
  private static void onLoginError(final ActiveCallState callback, JsonObject response, int responseCode) {
    String errorString = ErrorReporter.describeError(response, responseCode);
    ErrorReporter.recordException(new Exception(errorString));
    callback.onResult(null);
  }
  public static void login(String agencyId, final ActiveCallState callback ) {
    // An empty id sends no request, and callback is not called.
    if(!agencyId.equals("")) {
      ApiRequests.get(UrlBuilder.accountUrl(agencyId), new ApiRequests.Callback() { @Override public void run(JsonObject response) { onLoginAgency(callback, response); } },
          new ApiRequests.ErrorCallback() { @Override public void run(JsonObject response, int responseCode) { onLoginError(callback, response, responseCode); } } );
    }
  }


  @Override
  public CallerIdItem toCallerIdItem(Intent intent) {
    CallerIdItem callerIdItem = new CallerIdItem(agencyId, name, "", "");
    Agency selectedAgency = PrefStore.getAgency();
    if(selectedAgency != null) {
      // Matching is by agencyId against the stored agency, in the same way as Account.
      if(selectedAgency.agencyId.equals(callerIdItem.key)) {
        callerIdItem.selected = true;
      }
    }
    return callerIdItem;
  }

  @Override
  public String getKey() {
    return agencyId;
  }
}
