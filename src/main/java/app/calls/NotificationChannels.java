/*
 * Wraps NotificationChannel construction. ID, visible name and importance pass straight through,
 * and nothing is registered with NotificationManager here.
 */
package app.calls;

import android.app.NotificationChannel;

public final class NotificationChannels {

  public static NotificationChannel createChannel(
    String channelId,
    CharSequence channelName,
    int importance
                                                 ) {
    return new NotificationChannel(channelId,
                                   channelName,
                                   importance);
  }
}
