/*
 * Provides static logging entry points. logIntentExtras passes each extra of an intent to logInfo
 * as "key : value", printing NULL for null values.
 */
package app.calls;

import android.content.Intent;
import android.os.BaseBundle;

public class Log {
  static public void logInfo(String msg) {
  }

  static public void logError(String msg) {
  }

  static public void logDebug(String msg) {
  }

  static public void logTrace() {
  }

  static public void logIntentExtras(Intent intent) {
    BaseBundle bundle = intent.getExtras();
    if (bundle != null) {
      for (String key : bundle.keySet()) {
        Log.logInfo(key + " : " + (bundle.get(key) != null ? bundle.get(key) : "NULL"));
      }
    }
  }
}
