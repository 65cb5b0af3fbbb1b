/*
 * Keeps one process-wide subscription to a realtime "channel-availability-<agencyMid>" channel and
 * runs the onUnavailable and onAvailable callbacks when an event names the signed-in user.
 * getInstance lazily creates the shared instance. subscribe switches channels by unbinding the old
 * one first. release unbinds, disconnects the channel client and drops the instance, so the next
 * getInstance builds a new one.
 */
package app.calls;

import app.calls2.WorkerInfo;

import app.navigation.ActionCallback;

import com.pusher.client.channel.Channel;
import com.pusher.client.channel.PusherEvent;
import com.pusher.client.channel.SubscriptionEventListener;

public class AvailabilityChannel {
  private static AvailabilityChannel instance;
  public ActionCallback onUnavailable;
  public ActionCallback onAvailable;
  private Channel subscription;
  private SubscriptionEventListener listener;
  /**
   * "" until a subscribe succeeds; subscribe compares against it to skip repeats.
   */
  private String agencyMid;
  private String channelName;

  public AvailabilityChannel() {
    agencyMid = "";
    channelName = "availability";
  }

  private SubscriptionEventListener createListener() {
    return (event) -> this.onMessage(event);
  }

  static public AvailabilityChannel getInstance() {
    if (AvailabilityChannel.instance == null) {
      AvailabilityChannel.instance = new AvailabilityChannel();
    }
    return AvailabilityChannel.instance;
  }

  /**
   * Ignores events without a user rid, and acts only when a preferred company is set and the rid
   * equals the stored user id. Both callbacks then run in order, each only if set.
   */
  private void onMessage(PusherEvent event) {
    Log.logInfo(event.toString());
    WorkerInfo worker = new WorkerInfo(event);
    if (worker.userRid.equals("")) {
      return;
    }
    // fetch company & user
    String prefMid = PrefStore.getCurrentPreferredCompanyId();
    String userId = PrefStore.getUserId();
    if (!prefMid.equals("") && userId.equals(worker.userRid)) {
      if (onUnavailable != null) {
        onUnavailable.onAction();
      }
      if (onAvailable != null) {
        onAvailable.onAction();
      }
    }
  }

  public void subscribe(String agencyMid) {
    Log.logInfo("called subscribe on agencyMid " + agencyMid);
    // A repeated subscribe("A1") while already on "A1" returns without rebinding.
    if (!this.agencyMid.equals("") && this.agencyMid.equals(agencyMid)) {
      return;
    }
    unbind();
    try {
      String name = String.format("channel-availability-%s", agencyMid);
      subscription = RealtimeClient.getInstance().channelClient.subscribe(name);
      listener = createListener();
      this.agencyMid = agencyMid;
      Log.logInfo("binding to channel " + this.channelName);
      subscription.bind(this.channelName, listener);
    } catch (Exception e) {
      // "Already subscribed" errors are ignored. Other exceptions are recorded only when they
      // carry a message.
      if (e.getMessage() != null &&
          !e.getMessage().contains("Already subscribed to a channel with name")) {
        ErrorReporter.recordException(e);
      }
    }
  }

  public void release() {
    Log.logTrace();
    unbind();
    RealtimeClient.getInstance().channelClient.disconnect();
    instance = null;
  }

  public void unbind() {
    Log.logTrace();
    // Detaches the listener, then unsubscribes by channel name. Clearing both fields makes a
    // second unbind do nothing.
    if (subscription != null && listener != null) {
      subscription.unbind(channelName, listener);
    }
    if (subscription != null) {
      RealtimeClient.getInstance().channelClient.unsubscribe(subscription.getName());
      subscription = null;
      listener = null;
    }
  }
}
