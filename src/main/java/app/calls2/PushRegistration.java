/*
 * Registers or disables the device's FCM token with the server, and records in PrefStore which
 * token was last registered and which was last unregistered. registerToken posts the token with
 * state active to the device tokens URL. unregisterToken sends the same fields with state disabled
 * as a PUT to a URL for that token. On success the callback receives null; on failure an exception
 * is recorded and the callback receives a message.
 */
package app.calls2;

import app.calls.ApiRequests;
import app.calls.ErrorReporter;
import app.calls.Log;
import app.calls.PrefStore;
import app.calls.UrlBuilder;

import app.navigation.RegisterCallback;
import app.navigation.UnregisterCallback;

import com.google.gson.JsonObject;

public class PushRegistration {
  
  
  // Registers an fcm token to enable push messages
  //
  
  public static void registerToken(String fcmToken, final RegisterCallback callback) {
    Log.logTrace();
    String url = UrlBuilder.deviceTokensUrl();
    JsonObject jsonBody = new JsonObject();
    final String finalFcmToken = fcmToken;
    // The platform value is fixed and is the same one that unregisterToken sends.
    jsonBody.addProperty("state", "active");
    jsonBody.addProperty("platform", "android_lead_center");
    jsonBody.addProperty("token", finalFcmToken);
   
    ApiRequests.post(url, jsonBody,  new ApiRequests.Callback() { @Override public void run(JsonObject response) { onRegistered(finalFcmToken, callback, response); } },
        new ApiRequests.ErrorCallback() { @Override public void run(JsonObject response, int code) { onRegisterError(callback, response, code); } } );
    
  }
  private static void onRegistered(final String fcmToken, final RegisterCallback callback, final JsonObject response) {
    PrefStore.setUnregisteredPushFcmToken(""); // the most recent token to be unregistered
    PrefStore.setRegisteredPushFcmToken(fcmToken); // the most recent token to be registered
    callback.onComplete(null);
    
  }
  private static void onRegisterError(final RegisterCallback callback, JsonObject response, int code) {
    String errorString = ErrorReporter.describeError(response, code);
    ErrorReporter.recordException(new Exception(errorString));
    // If describeError returns "", a generic message is used instead, so a failure never reaches
    // the callback as an empty string.
    callback.onComplete(errorString.equals("") ? "Sorry, something went wrong.\n Please try again later or contact support." : errorString);
  }

  


  
  /**
   * Disables the given fcm token for push messages.
   * 
   * @param fcmToken
   * @param callback receives null on success, otherwise an error message
   */
  
  public static void unregisterToken(String fcmToken, final UnregisterCallback callback) {
    Log.logTrace();
    
    // The token goes into the URL as well as the body.
    String url = UrlBuilder.deviceTokenUrl(fcmToken);
    JsonObject jsonBody = new JsonObject();
    final String finalFcmToken = fcmToken;
    jsonBody.addProperty("state", "disabled");
    jsonBody.addProperty("platform", "android_lead_center");
    jsonBody.addProperty("token", finalFcmToken);
    
    ApiRequests.put(url, jsonBody,  new ApiRequests.Callback() { @Override public void run(JsonObject response) { onUnregistered(finalFcmToken, callback, response); } },
        new ApiRequests.ErrorCallback() { @Override public void run(JsonObject response, int code) { onUnregisterError(callback, response, code); } } );
  }
  private static void onUnregistered(final String fcmToken, final UnregisterCallback callback, final JsonObject response) {
    // Mirrors onRegistered: the disabled token is remembered and the registered one is cleared, so
    // after either success at most one of the two holds a token.
    PrefStore.setUnregisteredPushFcmToken(fcmToken);
    PrefStore.setRegisteredPushFcmToken("");
    callback.onComplete(null);
  
  }
  private static void onUnregisterError(final UnregisterCallback callback, JsonObject response, int code) {
    String errorString = ErrorReporter.describeError(response, code);
    ErrorReporter.recordException(new Exception(errorString));
    // Same fallback to a generic message as onRegisterError.
    callback.onComplete(errorString.equals("") ? "Sorry, something went wrong.\n Please try again later or contact support." : errorString);
  }

  
}
