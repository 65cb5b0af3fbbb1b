/*
 * Stand-in for the app's backend hosts, which can't be had here: the REST v3 API
 * (https://api.service.example/v3), the gateway (https://app.service.example, also the media host)
 * and Pusher's realtime endpoint, all on one loopback port. The app is pointed at it by the system
 * property leadcenter.backend (BuildConfig.BACKEND_PROPERTY) set to origin(). HTTP goes to the
 * JDK's HttpServer (Api answers from the state loaded from data.json); WebSocket upgrades go to
 * Realtime (Pusher protocol 7, Java-WebSocket). Both sit on private loopback ports behind one
 * front port that hands each connection to the right one.
 *
 * Run: java -cp <classes>:<class path> leadcenter.backend.BackendServer [port [data.json]]
 */
package leadcenter.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public class BackendServer {
  /** The data file in the source tree, read when data.json is not on the class path. */
  public static final String DEFAULT_DATA = "stubs/backend/leadcenter/backend/data.json";

  private final ServerSocket front;
  private final HttpServer http;
  private final Realtime realtime;
  private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
    Thread thread = new Thread(runnable, "backend-stand-in");
    thread.setDaemon(true);
    return thread;
  });
  private final Api api;

  private BackendServer(int port, JsonObject data) throws IOException {
    InetAddress loopback = InetAddress.getLoopbackAddress();
    front = new ServerSocket(port, 50, loopback);
    realtime = new Realtime(new InetSocketAddress(loopback, freePort(loopback)));
    api = new Api(data, origin(), realtime);
    http = HttpServer.create(new InetSocketAddress(loopback, 0), 50);
    http.createContext("/", this::serve);
    http.setExecutor(pool);
  }

  /** Starts the server on port (0 picks a free one) with the data file found by loadData(). */
  public static BackendServer start(int port) throws IOException {
    return start(port, loadData(null));
  }

  /** Starts the server on port (0 picks a free one) with the given start data. */
  public static BackendServer start(int port, JsonObject data) throws IOException {
    BackendServer server = new BackendServer(port, data);
    server.http.start();
    server.realtime.start();
    server.pool.execute(server::acceptLoop);
    return server;
  }

  /**
   * Reads the data file at path, or when path is null data.json beside this class on the class
   * path, falling back to DEFAULT_DATA under the working directory.
   */
  public static JsonObject loadData(Path path) throws IOException {
    InputStream in = path != null ? Files.newInputStream(path) : BackendServer.class.getResourceAsStream("data.json");
    if (in == null) {
      in = Files.newInputStream(Path.of(DEFAULT_DATA));
    }
    try (InputStream stream = in) {
      return JsonParser.parseString(new String(stream.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
  }

  public int port() {
    return front.getLocalPort();
  }

  /** The live state the answers are computed from; a test that changes it to set up a case restores it. */
  public JsonObject data() {
    return api.data();
  }

  /** The value for the app's leadcenter.backend setting, such as http://127.0.0.1:8089. */
  public String origin() {
    return "http://127.0.0.1:" + port();
  }

  public void stop() {
    try {
      front.close();
    } catch (IOException ignored) {
      // already closed
    }
    http.stop(0);
    try {
      realtime.stop(1000);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    pool.shutdownNow();
  }

  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
    BackendServer server = start(port, loadData(args.length > 1 ? Path.of(args[1]) : null));
    System.out.println("LeadCenter backend stand-in on " + server.origin()
        + " (run the app with -D" + "leadcenter.backend=" + server.origin() + ")");
    Thread.currentThread().join();
  }

  private static int freePort(InetAddress address) throws IOException {
    try (ServerSocket probe = new ServerSocket(0, 1, address)) {
      return probe.getLocalPort();
    }
  }

  // ── Front door: one port for HTTP and the WebSocket ──────────────────────────

  private void acceptLoop() {
    while (!front.isClosed()) {
      try {
        Socket client = front.accept();
        pool.execute(() -> route(client));
      } catch (IOException e) {
        // closed by stop()
      }
    }
  }

  /** Reads the first request head and pipes the connection to the WebSocket or HTTP server. */
  private void route(Socket client) {
    try {
      InputStream in = client.getInputStream();
      ByteArrayOutputStream head = new ByteArrayOutputStream();
      int b;
      while ((b = in.read()) != -1) {
        head.write(b);
        byte[] bytes = head.toByteArray();
        int n = bytes.length;
        if (n >= 4 && bytes[n - 4] == '\r' && bytes[n - 3] == '\n' && bytes[n - 2] == '\r' && bytes[n - 1] == '\n') {
          break;
        }
      }
      String text = head.toString(StandardCharsets.ISO_8859_1).toLowerCase(Locale.ROOT);
      boolean upgrade = text.contains("\nupgrade: websocket") || text.contains("\nupgrade:websocket");
      InetSocketAddress target = upgrade ? realtime.getAddress() : http.getAddress();
      Socket backend = new Socket(InetAddress.getLoopbackAddress(), target.getPort());
      backend.getOutputStream().write(head.toByteArray());
      pool.execute(() -> pipe(backend, client));
      pipe(client, backend);
    } catch (IOException e) {
      closeQuietly(client);
    }
  }

  private static void pipe(Socket from, Socket to) {
    try {
      from.getInputStream().transferTo(to.getOutputStream());
    } catch (IOException ignored) {
      // the other side went away
    }
    closeQuietly(from);
    closeQuietly(to);
  }

  private static void closeQuietly(Socket socket) {
    try {
      socket.close();
    } catch (IOException ignored) {
      // nothing to do
    }
  }

  // ── HTTP plumbing ────────────────────────────────────────────────────────────

  /** One request as the handlers see it. */
  static final class Request {
    final String method;
    final String path;
    final Map<String, List<String>> query = new LinkedHashMap<>();
    final Map<String, String> headers = new LinkedHashMap<>();
    final byte[] bytes;
    List<String> params = new ArrayList<>();

    Request(String method, String path, String rawQuery, Map<String, String> headers, byte[] bytes) {
      this.method = method;
      this.path = path;
      this.headers.putAll(headers);
      this.bytes = bytes;
      if (rawQuery != null) {
        for (String pair : rawQuery.split("&")) {
          if (pair.isEmpty()) {
            continue;
          }
          int eq = pair.indexOf('=');
          String key = decode(eq < 0 ? pair : pair.substring(0, eq));
          String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
          query.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
      }
    }

    private static String decode(String s) {
      return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    String param(int i) {
      return params.get(i);
    }

    /** The first value of a query parameter, or fallback. */
    String query(String key, String fallback) {
      List<String> values = query.get(key);
      return values == null || values.isEmpty() ? fallback : values.get(0);
    }

    int queryInt(String key, int fallback) {
      try {
        return Integer.parseInt(query(key, String.valueOf(fallback)));
      } catch (NumberFormatException e) {
        return fallback;
      }
    }

    /** The body as a JSON object; an empty body is an empty object. */
    JsonObject json() {
      String text = new String(bytes, StandardCharsets.UTF_8).trim();
      if (text.isEmpty()) {
        return new JsonObject();
      }
      JsonElement element = JsonParser.parseString(text);
      if (!element.isJsonObject()) {
        throw new Api.Failure(400, "The body must be a JSON object");
      }
      return element.getAsJsonObject();
    }
  }

  /** A handler's answer: JSON, or raw bytes of a stored file. */
  static final class Reply {
    final int status;
    final JsonElement json;
    final byte[] raw;
    final String contentType;
    final Map<String, String> headers = new LinkedHashMap<>();

    Reply(int status, JsonElement json) {
      this.status = status;
      this.json = json;
      this.raw = null;
      this.contentType = "application/json; charset=utf-8";
    }

    Reply(byte[] raw, String contentType) {
      this.status = 200;
      this.json = null;
      this.raw = raw;
      this.contentType = contentType;
    }

    Reply header(String name, String value) {
      headers.put(name, value);
      return this;
    }
  }

  /** Requests being answered now, and when the last answer went out (System.nanoTime). */
  private final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
  private volatile long lastServed = System.nanoTime();

  /** Whether no request is being answered and none was for the given time. */
  public boolean quietFor(long millis) {
    return busy.get() == 0 && System.nanoTime() - lastServed > millis * 1_000_000L;
  }

  private void serve(HttpExchange exchange) throws IOException {
    busy.incrementAndGet();
    try {
      answer(exchange);
    } finally {
      lastServed = System.nanoTime();
      busy.decrementAndGet();
    }
  }

  private void answer(HttpExchange exchange) throws IOException {
    Reply reply;
    try {
      byte[] body = exchange.getRequestBody().readAllBytes();
      String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
      if (encoding != null && encoding.equalsIgnoreCase("gzip") && body.length > 0) {
        try (InputStream gz = new GZIPInputStream(new ByteArrayInputStream(body))) {
          body = gz.readAllBytes();
        }
      }
      Map<String, String> headers = new LinkedHashMap<>();
      exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.isEmpty() ? "" : v.get(0)));
      URI uri = exchange.getRequestURI();
      // A request line such as "//cc/a/1/agent_context.json" parses with "cc" as its authority.
      String rawPath = uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath();
      String path = rawPath.replaceAll("/{2,}", "/");
      path = URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
      Request request = new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), headers, body);
      if (Boolean.getBoolean("backend.log")) {
        System.out.println("[backend] " + request.method + " " + path);
      }
      reply = api.handle(request);
    } catch (Api.Failure f) {
      JsonObject error = new JsonObject();
      error.addProperty("error", f.getMessage());
      f.extra.entrySet().forEach(e -> error.add(e.getKey(), e.getValue()));
      reply = new Reply(f.status, error);
    } catch (RuntimeException e) {
      e.printStackTrace();
      JsonObject error = new JsonObject();
      error.addProperty("error", "Bad request: " + e.getMessage());
      reply = new Reply(400, error);
    }
    byte[] out = reply.raw != null ? reply.raw : reply.json == null ? new byte[0] : reply.json.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", reply.contentType);
    reply.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
    boolean head = exchange.getRequestMethod().equals("HEAD");
    exchange.sendResponseHeaders(reply.status, out.length == 0 || head ? -1 : out.length);
    if (!head && out.length > 0) {
      try (OutputStream os = exchange.getResponseBody()) {
        os.write(out);
      }
    }
    exchange.close();
  }
}
