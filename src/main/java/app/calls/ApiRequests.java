/*
 * Sends authenticated JSON HTTP requests through Ion and turns each reply into a callback. Every
 * request carries the API token from PrefStore, a JSON content type and the platform header from
 * getPlatformHeader. get, post and put pass their results to handleResponse, which wraps array
 * bodies under "result", adds a "nextPage" field and calls onSuccess only for a 2xx status with a
 * JSON body. putWithCallback uses handleBinderResponse instead, which reports every 2xx to an
 * EventCallback. Other outcomes reach ErrorCallback with the body or an {"error": message} object
 * and the status, or -1 when no headers exist.
 */
package app.calls;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import app.navigation.EventCallback;
import app.navigation.SuccessCallback;

import com.renrelin.leadcenter.extensions.LCApp;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.http.Headers;
import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;

public class ApiRequests {
  /**
   * A SuccessCallback written as run(response).
   */
  public interface Callback extends SuccessCallback {
    void run(JsonObject response);

    /**
     * The default bridges onSuccess to run, so implementers only write run.
     */
    @Override
    default void onSuccess(JsonObject response) {
      run(response);
    }
  }

  /**
   * An ErrorCallback written as run(response, responseCode).
   */
  public interface ErrorCallback extends app.navigation.ErrorCallback {
    void run(JsonObject response, int responseCode);

    @Override
    default void onError(JsonObject response, int responseCode) {
      run(response, responseCode);
    }
  }

  /**
   * Joins app name and version with a bare "v", e.g. name "Leads" and version "3.1" give
   * "Leadsv3.1".
   */
  public static String getVersionName() {
    return AppInfo.getAppName() + "v" + AppInfo.getVersion();
  }

  /**
   * Ion's load(url) issues a GET. The token is read from PrefStore on every call, so a changed
   * token applies to the next request.
   */
  public static void get(String url, final SuccessCallback onSuccess, final ErrorCallback onError) {
    Log.logInfo("performing get request to: " + url);
    Builders.Any.B req = Ion.with(LCApp.getAppContext())
      .load(url)
      .setHeader("Authorization", "Token token=" + PrefStore.getApiToken())
      .setHeader("Content-Type", "application/json")
      .setHeader("X-LeadCenter-Mobile-App", getPlatformHeader())
      .setHeader("Access-Control-Allow-Headers", "*");

    // Parsing as JsonElement accepts both array and object bodies, and withResponse gives the
    // callback the status code and headers as well as the body.
    req.as(JsonElement.class)
      .withResponse()
      .setCallback((e, response) -> ApiRequests.onGetResponse(onSuccess, onError, e, response));
  }

  /**
   * Returns a Future, so the caller waits on it or attaches its own callback. It uses the given
   * context rather than the application context.
   */
  public static Future<Bitmap> getBitmap(Context ctx, String url) {
    Log.logInfo("performing get request to: " + url);
    Builders.Any.B req = Ion.with(ctx)
      .load("GET", url)
      .setHeader("Authorization", "Token token=" + PrefStore.getApiToken())
      .setHeader("Content-Type", "application/json")
      .setHeader("X-LeadCenter-Mobile-App", getPlatformHeader())
      .setHeader("Access-Control-Allow-Headers", "*");

    return req.withBitmap().asBitmap();
  }

  /**
   * A body that is neither array nor object, such as a bare string or no body, leaves data null.
   * So a 204 with an empty body goes to onError(null, 204), not onSuccess.
   */
  private static void handleResponse(
    Response<JsonElement> response,
    Exception e,
    final SuccessCallback onSuccess,
    final ErrorCallback onError
  ) {
    int status;
    JsonElement root;
    JsonObject data = null;
    if (e == null) {
      HeadersResponse raw = response.getHeaders();
      Headers headers = raw.getHeaders();
      status = raw.code();
      root = response.getResult();
      if (root != null) {
        if (root.isJsonArray()) {
          data = new JsonObject();
          data.add("result", root);
        } else if (root.isJsonObject()) {
          data = root.getAsJsonObject();
        }
      }

      if (data != null && status >= 200 && status < 300) {
        if (headers != null) {
          String nextPage = headers.get("x-cr-next-page");
          if (nextPage == null) {
            nextPage = "";
          }
          // Adds the field to the object taken from the response itself. An absent header becomes
          // "", so callers can read nextPage without a null check.
          data.addProperty("nextPage", nextPage);
        }
        onSuccess.onSuccess(data);
      } else {
        onError.onError(data, status);
      }
    } else {
      // With an exception the response may carry no headers, in which case the status reported is
      // -1.
      status = response != null && response.getHeaders() != null
               ? response.getHeaders().code()
               : -1;
      JsonObject errorData = new JsonObject();
      // The "error" property always holds a string, even when the exception has no message.
      if (e.getMessage() == null) {
        errorData.addProperty("error", "unknown error");
      } else {
        errorData.addProperty("error", e.getMessage());
      }
      onError.onError(errorData, status);
    }
  }

  /**
   * Adapts Ion's (e, response) callback order to handleResponse.
   */
  private static void onGetResponse(
    final SuccessCallback onSuccess,
    final ErrorCallback onError,
    Exception e,
    Response<JsonElement> response
  ) {
    handleResponse(response, e, onSuccess, onError);
  }

  private static void onRequestResponse(
    final SuccessCallback onSuccess,
    final ErrorCallback onError,
    Exception e,
    Response<JsonElement> response
  ) {
    handleResponse(response, e, onSuccess, onError);
  }

  /**
   * Routes PUT replies from putWithCallback to handleBinderResponse, so they reach an
   * EventCallback.
   */
  private static void onPutResponse(
    final EventCallback onEvent,
    final ErrorCallback onError,
    Exception e,
    Response<JsonElement> response
  ) {
    handleBinderResponse(response, e, onEvent, onError);
  }

  /**
   * Yields a string such as "platform=android,deviceVersion=<os
   * version>,model=<Build.MODEL>,version=<getVersionName()>".
   */
  public static String getPlatformHeader() {
    return String.format(
      "platform=android,deviceVersion=%s,model=%s,version=%s",
      AppInfo.getOsVersion(),
      Build.MODEL,
      ApiRequests.getVersionName()
    );
  }

  /**
   * Same parsing as handleResponse, but any 2xx status reaches onEvent even with a null body, e.g.
   * a 204 calls onEvent(null). nextPage is added only when there is an object to add it to.
   */
  private static void handleBinderResponse(
    Response<JsonElement> response,
    Exception e,
    final EventCallback onEvent,
    final ErrorCallback onError
  ) {
    int status;
    JsonElement root;
    JsonObject data = null;
    if (e == null) {
      HeadersResponse raw = response.getHeaders();
      Headers headers = raw.getHeaders();
      status = raw.code();
      root = response.getResult();
      if (root != null) {
        if (root.isJsonArray()) {
          data = new JsonObject();
          data.add("result", root);
        } else if (root.isJsonObject()) {
          data = root.getAsJsonObject();
        }
      }

      if (status >= 200 && status < 300) {
        if (data != null && headers != null) {
          String nextPage = headers.get("x-cr-next-page");
          if (nextPage == null) {
            nextPage = "";
          }
          data.addProperty("nextPage", nextPage);
        }
        onEvent.onEvent(data);
      } else {
        onError.onError(data, status);
      }
    } else {
      status = response != null && response.getHeaders() != null
               ? response.getHeaders().code()
               : -1;
      JsonObject errorData = new JsonObject();
      if (e.getMessage() == null) {
        errorData.addProperty("error", "unknown error");
      } else {
        errorData.addProperty("error", e.getMessage());
      }
      onError.onError(errorData, status);
    }
  }

  public static void post(
    String url,
    JsonObject body,
    final SuccessCallback onSuccess,
    final ErrorCallback onError
  ) {
    request("POST", url, body, onSuccess, onError);
  }

  /**
   * Shared builder for POST and PUT. Setting a JSON body changes the builder type to
   * Builders.Any.F, and replies go through onRequestResponse to handleResponse.
   */
  private static void request(
    String method,
    String url,
    JsonObject body,
    final SuccessCallback onSuccess,
    final ErrorCallback onError
  ) {
    Log.logInfo("performing " + method + " request to: " + url);
    final Builders.Any.F req = Ion.with(LCApp.getAppContext())
      .load(method, url)
      .setHeader("Authorization", "Token token=" + PrefStore.getApiToken())
      .setHeader("Content-Type", "application/json")
      .setHeader("X-LeadCenter-Mobile-App", getPlatformHeader())
      .setHeader("Access-Control-Allow-Headers", "*")
      .setJsonObjectBody(body);

    req.as(JsonElement.class)
      .withResponse()
      .setCallback((e, response) ->
                     ApiRequests.onRequestResponse(onSuccess, onError, e, response));
  }

  public static void put(
    String url,
    JsonObject body,
    final SuccessCallback onSuccess,
    final ErrorCallback onError
  ) {
    request("PUT", url, body, onSuccess, onError);
  }

  /**
   * Builds the same headers and body as request, but sends the reply to handleBinderResponse
   * through onPutResponse.
   */
  public static void putWithCallback(
    String url,
    JsonObject body,
    final EventCallback onEvent,
    final ErrorCallback onError
  ) {
    final Builders.Any.F req = Ion.with(LCApp.getAppContext())
      .load("PUT", url)
      .setHeader("Authorization", "Token token=" + PrefStore.getApiToken())
      .setHeader("Content-Type", "application/json")
      .setHeader("X-LeadCenter-Mobile-App", getPlatformHeader())
      .setHeader("Access-Control-Allow-Headers", "*")
      .setJsonObjectBody(body);

    req.as(JsonElement.class)
      .withResponse()
      .setCallback((e, response) ->
                     ApiRequests.onPutResponse(onEvent, onError, e, response));
  }
}
