package app.calls;

import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.renrelin.leadcenter.BuildConfig;

import java.net.URI;

/**
 * One Pusher connection shared by AvailabilityChannel and PeopleInteractionChannel. The channels are
 * public, so no authorizer is set. When BuildConfig.backendOrigin() is set, the socket goes to that
 * origin's host and port instead of Pusher's host.
 */
public class RealtimeClient {
  private static RealtimeClient instance;
  public final Pusher channelClient;

  private RealtimeClient() {
    channelClient = new Pusher(BuildConfig.pusherKey, createOptions());
    channelClient.connect();
  }

  private static PusherOptions createOptions() {
    PusherOptions options = new PusherOptions();
    String origin = BuildConfig.backendOrigin();
    if (origin != null) {
      URI uri = URI.create(origin);
      boolean secure = "https".equals(uri.getScheme()) || "wss".equals(uri.getScheme());
      options.setHost(uri.getHost());
      options.setUseTLS(secure);
      if (uri.getPort() != -1) {
        if (secure) {
          options.setWssPort(uri.getPort());
        } else {
          options.setWsPort(uri.getPort());
        }
      }
    }
    return options;
  }

  /**
   * Lazy singleton; the first call opens the connection.
   */
  public static synchronized RealtimeClient getInstance() {
    if (instance == null) {
      instance = new RealtimeClient();
    }
    return instance;
  }

  /**
   * Drops the instance so the next getInstance() opens a new connection. The caller disconnects
   * the old one first.
   */
  public static synchronized void release() {
    instance = null;
  }
}
