/*
 * Reads typed values out of API response objects and reacts to API errors. getResult treats a null
 * object, a missing key or a JSON null as absent. The typed getters then fall back to an empty
 * array, false, "" or the caller's default, and record conversion failures with ErrorReporter
 * instead of throwing.
 */
package app.calls;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import push.notify.SessionStore;

public class ApiResults {
  /**
   * The agent-access message clears the agent flag and preferred availability instead of being
   * recorded. Every other message is recorded as an exception.
   */
  static public void handleError(JsonObject obj, int status) {
    String msg = ErrorReporter.describeError(obj, status);
    if (msg.contains("This agent does not have access")) {
      PrefStore.setUserAnAgent(false);
      PrefStore.setPreferredAvailability("");
    } else {
      ErrorReporter.recordException(new Exception(msg));
    }
  }

  /**
   * Same as handleError, but hands the session to ErrorReporter when recording.
   */
  static public void handleErrorWithCallback(JsonObject obj, int status, SessionStore session) {
    String msg = ErrorReporter.describeError(obj, status);
    if (msg.contains("This agent does not have access")) {
      PrefStore.setUserAnAgent(false);
      PrefStore.setPreferredAvailability("");
    } else {
      ErrorReporter.recordException(new Exception(msg), session);
    }
  }

  public static JsonArray getArray(JsonObject json, String key) {
    JsonElement element = getResult(json, key);
    if (element != null) {
      try {
        return element.getAsJsonArray();
      } catch (Exception e) {
        ErrorReporter.recordException(e);
      }
    }
    return new JsonArray();
  }

  public static Boolean getBoolean(JsonObject json, String key) {
    JsonElement element = getResult(json, key);
    if (element != null) {
      try {
        return element.getAsBoolean();
      } catch (Exception e) {
        ErrorReporter.recordException(e);
      }
    }
    return false;
  }

  /**
   * e.g. a value of "abc" makes getAsInt throw NumberFormatException, which is recorded, and
   * defaultValue is returned.
   */
  public static Integer getInteger(JsonObject json, String key, Integer defaultValue) {
    JsonElement element = getResult(json, key);
    if (element != null) {
      try {
        return element.getAsInt();
      } catch (Exception e) {
        ErrorReporter.recordException(e);
        return defaultValue;
      }
    }
    return defaultValue;
  }

  public static JsonElement getResult(JsonObject json, String key) {
    // A null response is recorded and treated as absent, so every getter returns its fallback.
    if (json == null) {
      ErrorReporter.recordException(new Exception("api resp missing"));
      return null;
    }

    JsonElement element = json.get(key);
    // A JsonNull serializes as the text null, while a string "null" serializes with quotes, so
    // only real JSON nulls match here.
    if (element == null || element.toString().equals("null")) {
      // handle null
      return null;
    }

    return element;
  }

  public static String getString(JsonObject json, String key) {
    JsonElement element = getResult(json, key);
    if (element != null) {
      try {
        return element.getAsString();
      } catch (Exception e) {
        ErrorReporter.recordException(e);
      }
    }
    return "";
  }
}
