/*
 * Stand-in for Pusher's realtime host (the app's RealtimeClient, AvailabilityChannel and
 * PeopleInteractionChannel): enough of Pusher protocol 7 over a WebSocket (Java-WebSocket) at
 * /app/{key} for the app's pusher-java-client to connect, subscribe to public channels, ping, and
 * get the events the backend stand-in publishes.
 */
package leadcenter.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class Realtime extends WebSocketServer {
  private final Map<WebSocket, Set<String>> channels = new ConcurrentHashMap<>();
  private final Random random = new Random();

  Realtime(InetSocketAddress address) {
    super(address);
    setReuseAddr(true);
    // The client pings (pusher:ping); the library's own lost-connection timer is left off.
    setConnectionLostTimeout(0);
  }

  private static String frame(String event, String channel, String data) {
    JsonObject frame = new JsonObject();
    frame.addProperty("event", event);
    if (channel != null) {
      frame.addProperty("channel", channel);
    }
    frame.addProperty("data", data);
    return frame.toString();
  }

  /** Sends event on channel to every socket subscribed to it; data goes as a JSON string. */
  void publish(String channel, String event, JsonObject data) {
    String frame = frame(event, channel, data.toString());
    for (Map.Entry<WebSocket, Set<String>> entry : channels.entrySet()) {
      if (entry.getValue().contains(channel) && entry.getKey().isOpen()) {
        entry.getKey().send(frame);
      }
    }
  }

  @Override
  public void onOpen(WebSocket conn, ClientHandshake handshake) {
    // Any path under /app/ is accepted whatever key follows it, whereas Pusher closes with 4001
    // when the key names no application; here only a path outside /app/ gets that close.
    if (!handshake.getResourceDescriptor().startsWith("/app/")) {
      conn.close(4001, "Application does not exist");
      return;
    }
    channels.put(conn, ConcurrentHashMap.newKeySet());
    JsonObject data = new JsonObject();
    data.addProperty("socket_id", (100000 + random.nextInt(900000)) + "." + (100000 + random.nextInt(900000)));
    data.addProperty("activity_timeout", 120);
    conn.send(frame("pusher:connection_established", null, data.toString()));
  }

  @Override
  public void onMessage(WebSocket conn, String message) {
    JsonObject frame = JsonParser.parseString(message).getAsJsonObject();
    String event = frame.has("event") ? frame.get("event").getAsString() : "";
    JsonElement rawData = frame.get("data");
    JsonObject data = new JsonObject();
    if (rawData != null && rawData.isJsonObject()) {
      data = rawData.getAsJsonObject();
    } else if (rawData != null && rawData.isJsonPrimitive() && rawData.getAsString().startsWith("{")) {
      data = JsonParser.parseString(rawData.getAsString()).getAsJsonObject();
    }
    String channel = data.has("channel") ? data.get("channel").getAsString() : null;
    Set<String> subscribed = channels.get(conn);
    switch (event) {
      case "pusher:ping":
        conn.send(frame("pusher:pong", null, "{}"));
        break;
      case "pusher:subscribe":
        if (channel == null || channel.startsWith("private-") || channel.startsWith("presence-")) {
          conn.send(frame("pusher:error", null, "{\"message\":\"Only public channels are served\",\"code\":4009}"));
        } else {
          subscribed.add(channel);
          conn.send(frame("pusher_internal:subscription_succeeded", channel, "{}"));
        }
        break;
      case "pusher:unsubscribe":
        if (channel != null) {
          subscribed.remove(channel);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    channels.remove(conn);
  }

  @Override
  public void onError(WebSocket conn, Exception ex) {
    if (conn == null) {
      ex.printStackTrace();
    }
  }

  @Override
  public void onStart() {
  }
}
