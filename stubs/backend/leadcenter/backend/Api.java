/*
 * Stand-in for the app's REST backend: the v3 API (/v3/...), the gateway (/cc/...) and its file
 * and media host (/uploads/..., /recordings/...). Every answer is computed from the state loaded
 * from data.json and changed by the calls; changes are published on the realtime stand-in. It also
 * takes the status callbacks Twilio makes for the calls it dialled (/twilio/voice/status) and Twilio's
 * requests for the calls the app places (/twilio/voice/outgoing), which the Twilio stand-in sends.
 */
package leadcenter.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import leadcenter.backend.BackendServer.Reply;
import leadcenter.backend.BackendServer.Request;

class Api {
  /** An error answer: {"error": message} plus extra keys. */
  static class Failure extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int status;
    final JsonObject extra = new JsonObject();

    Failure(int status, String message) {
      super(message);
      this.status = status;
    }

    Failure with(String key, JsonElement value) {
      extra.add(key, value);
      return this;
    }
  }

  private interface Handler {
    Reply handle(Request r, JsonObject user);
  }

  private static final class Route {
    final String method;
    final Pattern pattern;
    final boolean signedIn;
    final Handler handler;

    Route(String method, String template, boolean signedIn, Handler handler) {
      this.method = method;
      this.pattern = Pattern.compile(template.replace("{}", "([^/]+)").replace("*", "(.+)"));
      this.signedIn = signedIn;
      this.handler = handler;
    }
  }

  private static final Duration LOCK_TIME = Duration.ofMinutes(30);
  private static final String NOT_AN_AGENT = "This agent does not have access";

  private final List<Route> routes = new ArrayList<>();
  private final JsonObject data;
  private final String origin;
  private final Realtime realtime;
  private final Instant started = Instant.now();
  private final SecureRandom random = new SecureRandom();
  private final Map<String, String> sessions = new HashMap<>();
  private final Map<String, Integer> failedAttempts = new HashMap<>();
  private final Map<String, Instant> lastFailure = new HashMap<>();
  private final Map<String, String> uploadSignatures = new HashMap<>();
  private final Map<String, Reply> files = new HashMap<>();
  private final Map<String, Instant> availabilitySince = new HashMap<>();
  private long nextId;

  Api(JsonObject data, String origin, Realtime realtime) {
    this.data = data;
    this.origin = origin;
    this.realtime = realtime;
    for (String list : new String[] {"users", "agencies", "companies", "caller_ids", "tags", "people", "interactions", "tasks", "alerts", "device_tokens"}) {
      if (!data.has(list)) {
        data.add(list, new JsonArray());
      }
    }
    nextId = 1000;
    for (String list : new String[] {"people", "interactions", "alerts"}) {
      for (JsonObject o : all(list)) {
        try {
          nextId = Math.max(nextId, Long.parseLong(str(o, "id")) + 1);
        } catch (NumberFormatException ignored) {
          // ids need not be numbers
        }
      }
    }
    // Relative times ("-PT3H") become absolute ones once, at start.
    for (JsonObject i : all("interactions")) {
      i.addProperty("at", instant(str(i, "at")).toString());
      for (JsonObject m : objects(i, "messages")) {
        m.addProperty("at", instant(str(m, "at")).toString());
      }
    }
    defineRoutes();
  }

  // ── Routing ──────────────────────────────────────────────────────────────────

  private void get(String template, Handler h) {
    routes.add(new Route("GET", template, true, h));
  }

  private void post(String template, Handler h) {
    routes.add(new Route("POST", template, true, h));
  }

  private void put(String template, Handler h) {
    routes.add(new Route("PUT", template, true, h));
  }

  private void defineRoutes() {
    routes.add(new Route("POST", "/v3/sessions", false, (r, u) -> login(r)));
    get("/v3/a", this::agencies);
    get("/v3/a/{}", (r, u) -> ok(agencyJson(agency(u, r.param(0)))));
    get("/v3/a/{}/companies", this::companies);
    get("/v3/a/{}/companies/{}", this::company);
    get("/v3/a/{}/users/{}", this::userRole);
    get("/v3/a/{}/users/{}/notifications", this::alerts);
    post("/v3/a/{}/notifications", this::createAlert);
    put("/v3/a/{}/notifications/{}", this::updateAlert);
    get("/v3/a/{}/twilio_access_tokens", this::twilioToken);
    post("/v3/device_tokens", this::registerDeviceToken);
    put("/v3/device_tokens/{}", this::updateDeviceToken);

    get("/cc/a/{}/agent_context", this::agencyAgentContext);
    get("/cc/a/{}/mobile/agency_details", this::agencyDetails);
    put("/cc/a/{}/mobile/lead_actions", this::leadActions);
    get("/cc/c/{}/mobile/people", this::people);
    get("/cc/c/{}/mobile/people/by_network_id/{}", this::personByNetworkId);
    get("/cc/c/{}/mobile/people/{}/interactions", this::personInteractions);
    get("/cc/c/{}/mobile/agent_context", this::agentContext);
    put("/cc/c/{}/mobile/agent_context", this::setAgentContext);
    post("/cc/c/{}/mobile/interactions/sms", this::sendSms);
    get("/cc/c/{}/mobile/interactions/{}", (r, u) -> viewInteraction(r, u, false));
    get("/cc/c/{}/mobile/v2/interactions/{}", (r, u) -> viewInteraction(r, u, true));
    post("/cc/c/{}/mobile/interactions/{}/claim", this::claim);
    post("/cc/c/{}/mobile/interactions/{}/dismiss", this::dismiss);
    post("/cc/c/{}/mobile/interactions/{}/review", this::review);
    post("/cc/c/{}/mobile/interactions/{}/detached_hold", (r, u) -> hold(r, u, true));
    post("/cc/c/{}/mobile/interactions/{}/unhold", (r, u) -> hold(r, u, false));
    post("/cc/c/{}/mobile/interactions/{}/sms", this::reply);
    get("/cc/c/{}/mobile/interactions/{}/sms_conversation", this::smsConversation);
    get("/cc/c/{}/mobile/sms/signed_upload_url", this::signedUploadUrl);
    get("/cc/c/{}/mobile/tags", this::tags);
    get("/cc/c/{}/mobile/caller_ids", this::callerIds);
    get("/cc/c/{}/mobile/transfers", this::transferTargets);
    post("/cc/c/{}/mobile/transfers", this::transfer);
    put("/cc/c/{}/mobile/task_router_tasks/{}", this::updateTask);
    get("/cc/c/{}/mobile/home_tab", this::homeTab);
    get("/cc/c/{}/mobile/feature_flags", (r, u) -> new Reply(200, company(u, r.param(0)).get("feature_flags").deepCopy()));
    get("/cc/c/{}/mobile/agents", this::callableAgents);
    get("/cc/c/{}/mobile/notice", this::notice);

    routes.add(new Route("PUT", "/uploads/*", false, this::storeUpload));
    routes.add(new Route("POST", "/uploads/*", false, this::storeUpload));
    routes.add(new Route("GET", "/uploads/*", false, (r, u) -> fetchUpload(r.param(0))));
    routes.add(new Route("GET", "/recordings/{}\\.wav", false, this::recording));
    routes.add(new Route("POST", "/twilio/voice/status", false, (r, u) -> twilioCallStatus(r)));
    routes.add(new Route("POST", "/twilio/voice/outgoing", false, (r, u) -> twilioOutgoingCall(r)));
  }

  JsonObject data() {
    return data;
  }

  synchronized Reply handle(Request r) {
    String path = r.path.endsWith(".json") ? r.path.substring(0, r.path.length() - 5) : r.path;
    if (path.length() > 1 && path.endsWith("/")) {
      path = path.substring(0, path.length() - 1);
    }
    boolean pathKnown = false;
    for (Route route : routes) {
      Matcher m = route.pattern.matcher(path);
      if (!m.matches()) {
        continue;
      }
      pathKnown = true;
      if (!route.method.equals(r.method)) {
        continue;
      }
      r.params = new ArrayList<>();
      for (int g = 1; g <= m.groupCount(); g++) {
        r.params.add(m.group(g));
      }
      return route.handler.handle(r, route.signedIn ? signedInUser(r) : null);
    }
    throw pathKnown ? new Failure(405, "Method not allowed") : new Failure(404, "Not found");
  }

  // ── Stored state ─────────────────────────────────────────────────────────────

  private List<JsonObject> all(String list) {
    return objects(data, list);
  }

  private static List<JsonObject> objects(JsonObject o, String key) {
    List<JsonObject> out = new ArrayList<>();
    if (o.has(key) && o.get(key).isJsonArray()) {
      for (JsonElement e : o.getAsJsonArray(key)) {
        out.add(e.getAsJsonObject());
      }
    }
    return out;
  }

  private JsonObject find(String list, Predicate<JsonObject> test) {
    for (JsonObject o : all(list)) {
      if (test.test(o)) {
        return o;
      }
    }
    return null;
  }

  private JsonObject byId(String list, String id) {
    return find(list, o -> str(o, "id").equals(id));
  }

  private static String str(JsonObject o, String key) {
    JsonElement e = o == null ? null : o.get(key);
    return e == null || e.isJsonNull() ? "" : e.getAsString();
  }

  private static boolean bool(JsonObject o, String key) {
    JsonElement e = o == null ? null : o.get(key);
    return e != null && !e.isJsonNull() && e.getAsBoolean();
  }

  private static int integer(JsonObject o, String key) {
    JsonElement e = o == null ? null : o.get(key);
    return e == null || e.isJsonNull() ? 0 : e.getAsInt();
  }

  private Instant instant(String text) {
    if (text.isEmpty()) {
      return started;
    }
    if (text.startsWith("-P")) {
      return started.minus(Duration.parse(text.substring(1)));
    }
    return OffsetDateTime.parse(text).toInstant();
  }

  private String newId() {
    return String.valueOf(nextId++);
  }

  private String randomHex(int bytes) {
    byte[] b = new byte[bytes];
    random.nextBytes(b);
    return HexFormat.of().formatHex(b);
  }

  private static Reply ok(JsonElement json) {
    return new Reply(200, json);
  }

  private static JsonObject object(Object... keysAndValues) {
    JsonObject o = new JsonObject();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      String key = (String) keysAndValues[i];
      Object v = keysAndValues[i + 1];
      if (v == null) {
        o.add(key, JsonNull.INSTANCE);
      } else if (v instanceof JsonElement) {
        o.add(key, (JsonElement) v);
      } else if (v instanceof Number) {
        o.addProperty(key, (Number) v);
      } else if (v instanceof Boolean) {
        o.addProperty(key, (Boolean) v);
      } else {
        o.addProperty(key, v.toString());
      }
    }
    return o;
  }

  // ── Access ───────────────────────────────────────────────────────────────────

  private JsonObject signedInUser(Request r) {
    String auth = r.headers.getOrDefault("authorization", "");
    Matcher m = Pattern.compile("Token token=\"?([^\",\\s]+)\"?").matcher(auth);
    String userId = m.find() ? sessions.get(m.group(1)) : null;
    if (userId == null) {
      throw new Failure(401, "You need to sign in or sign up before continuing.");
    }
    return byId("users", userId);
  }

  private static String role(JsonObject user, String agencyId) {
    return str(user.getAsJsonObject("roles"), agencyId);
  }

  private JsonObject agency(JsonObject user, String idOrMid) {
    JsonObject agency = find("agencies", a -> str(a, "id").equals(idOrMid) || str(a, "masked_id").equals(idOrMid));
    if (agency == null) {
      throw new Failure(404, "Agency not found");
    }
    if (role(user, str(agency, "id")).isEmpty()) {
      throw new Failure(403, "You do not have access.");
    }
    return agency;
  }

  private JsonObject company(JsonObject user, String idOrMid) {
    JsonObject company = find("companies", c -> str(c, "id").equals(idOrMid) || str(c, "masked_id").equals(idOrMid));
    if (company == null) {
      throw new Failure(404, "Company not found");
    }
    agency(user, str(company, "agency_id"));
    return company;
  }

  private JsonObject interaction(JsonObject company, String id) {
    JsonObject i = find("interactions", o -> str(o, "id").equals(id) && str(o, "company_id").equals(str(company, "id")));
    if (i == null) {
      throw new Failure(404, "Interaction not found");
    }
    return i;
  }

  private static JsonObject agents(JsonObject company) {
    return company.getAsJsonObject("agents");
  }

  private static boolean isAgent(JsonObject company, JsonObject user) {
    return agents(company).has(str(user, "id"));
  }

  // ── Rendering ────────────────────────────────────────────────────────────────

  private static String fullName(JsonObject user) {
    return (str(user, "first_name") + " " + str(user, "last_name")).trim();
  }

  private static String digits(String phone) {
    return phone.replaceAll("[^0-9]", "");
  }

  /** "+15125550100" as "(512) 555-0100"; other numbers as they are. */
  private static String formatPhone(String phone) {
    String d = digits(phone);
    if (d.length() == 11 && d.startsWith("1")) {
      d = d.substring(1);
    }
    return d.length() == 10 ? "(" + d.substring(0, 3) + ") " + d.substring(3, 6) + "-" + d.substring(6) : phone;
  }

  private ZoneId zone(JsonObject company) {
    return ZoneId.of(str(company, "time_zone").isEmpty() ? "UTC" : str(company, "time_zone"));
  }

  private String time(String storedInstant, JsonObject company) {
    return OffsetDateTime.ofInstant(Instant.parse(storedInstant), zone(company)).truncatedTo(ChronoUnit.SECONDS)
        .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
  }

  private JsonObject agencyJson(JsonObject agency) {
    JsonObject json = agency.deepCopy();
    json.remove("call_waiting");
    json.remove("has_trial");
    json.remove("has_zuora_account");
    return json;
  }

  private static JsonObject companyJson(JsonObject company) {
    return object("id", str(company, "id"), "masked_id", str(company, "masked_id"), "name", str(company, "name"),
        "status", str(company, "status"), "time_zone", str(company, "time_zone"), "agency_id", str(company, "agency_id"));
  }

  private JsonObject agentJson(String userId) {
    JsonObject user = byId("users", userId);
    if (user == null) {
      return object("name", "", "unknown", true, "chat_display_name", "", "user_rid", "");
    }
    String initial = str(user, "last_name").isEmpty() ? "" : " " + str(user, "last_name").charAt(0) + ".";
    return object("name", fullName(user), "unknown", false, "chat_display_name", str(user, "first_name") + initial,
        "user_rid", str(user, "id"));
  }

  private JsonObject callerId(String companyId, String number) {
    return find("caller_ids", c -> str(c, "company_id").equals(companyId) && digits(str(c, "phone_number")).equals(digits(number)));
  }

  private String sourceName(JsonObject i) {
    JsonObject callerId = callerId(str(i, "company_id"), str(i, "tracking_number"));
    return callerId != null ? str(callerId, "name") : str(i, "source");
  }

  private List<JsonObject> interactionsOf(JsonObject person) {
    List<JsonObject> list = new ArrayList<>();
    for (JsonObject i : all("interactions")) {
      if (str(i, "person_id").equals(str(person, "id"))) {
        list.add(i);
      }
    }
    list.sort(Comparator.comparing((JsonObject i) -> Instant.parse(str(i, "at"))).reversed());
    return list;
  }

  private JsonObject personJson(JsonObject person) {
    JsonObject company = byId("companies", str(person, "company_id"));
    List<JsonObject> interactions = interactionsOf(person);
    JsonObject latest = interactions.isEmpty() ? new JsonObject() : interactions.get(0);
    JsonObject first = interactions.isEmpty() ? new JsonObject() : interactions.get(interactions.size() - 1);
    return object("id", str(person, "id"), "name", str(person, "name"), "customer_phone_number", str(person, "phone"),
        "email", str(person, "email"), "interacted_rid", str(latest, "id"), "interacted_state", str(latest, "state"),
        "interacted_type", str(latest, "type"), "interaction_visual", str(latest, "visual"), "viewed", bool(latest, "viewed"),
        "interacted_at", latest.has("at") ? time(str(latest, "at"), company) : "",
        "first_touchpoint", object("source", str(first, "source")), "agent", agentJson(str(latest, "agent_id")));
  }

  private JsonObject messageJson(JsonObject i, JsonObject m, JsonObject company) {
    JsonObject person = byId("people", str(i, "person_id"));
    boolean inbound = str(m, "direction").equals("inbound");
    JsonObject agent = byId("users", str(m, "agent_id"));
    JsonArray media = m.has("media") ? m.getAsJsonArray("media").deepCopy() : new JsonArray();
    return object("resource_id", str(m, "id"), "direction", str(m, "direction"),
        "from", inbound ? str(person, "phone") : str(i, "tracking_number"),
        "to", inbound ? str(i, "tracking_number") : str(person, "phone"), "body", str(m, "body"),
        "network_state", inbound ? "received" : "delivered", "state", inbound ? "received" : "delivered",
        "network", "twilio", "network_id", "SM" + str(m, "id"), "segment_count", Math.max(1, (str(m, "body").length() + 159) / 160),
        "media", media, "timestamp", time(str(m, "at"), company),
        "agent_mid", agent == null ? null : Integer.parseInt(str(agent, "agency_user_mid")),
        "agent_name", agent == null ? null : fullName(agent), "error", null);
  }

  private String recordingUrl(JsonObject i) {
    return integer(i.getAsJsonObject("call"), "recording_duration") > 0 ? origin + "/recordings/" + str(i, "id") + ".wav" : "";
  }

  private static String transcription(JsonObject call) {
    if (call.has("transcription")) {
      // A stored transcription, empty where the host made only the speaker segments.
      return str(call, "transcription");
    }
    StringBuilder text = new StringBuilder();
    for (JsonObject line : objects(call, "transcript")) {
      text.append(text.length() == 0 ? "" : "\n").append(str(line, "speaker")).append(": ").append(str(line, "phrase"));
    }
    return text.toString();
  }

  /** The channel object of an interaction: call, sms, form_capture or chat. */
  private JsonObject channelJson(JsonObject i, JsonObject company) {
    JsonObject person = byId("people", str(i, "person_id"));
    String tracking = str(i, "tracking_number");
    JsonObject channel = object("source_name", sourceName(i), "tracking_number", tracking, "formatted_source", str(i, "source"),
        "formatted_tracking_number", formatPhone(tracking), "start_time", time(str(i, "at"), company));
    switch (str(i, "type")) {
      case "call": {
        JsonObject call = i.getAsJsonObject("call");
        JsonObject agent = byId("users", str(i, "agent_id"));
        channel.addProperty("agent_name", agent == null ? "" : fullName(agent));
        channel.addProperty("customer_phone_number", str(person, "phone"));
        channel.addProperty("direction", str(call, "direction"));
        channel.addProperty("transcription", transcription(call));
        channel.addProperty("recording_mp3", recordingUrl(i));
        channel.addProperty("recording_wave_form_dark", "");
        channel.addProperty("recording_wave_form_light", "");
        channel.addProperty("duration", integer(call, "duration"));
        channel.addProperty("recording_duration", integer(call, "recording_duration"));
        channel.addProperty("answered", bool(call, "answered"));
        break;
      }
      case "sms": {
        JsonArray messages = new JsonArray();
        for (JsonObject m : objects(i, "messages")) {
          messages.add(messageJson(i, m, company));
        }
        channel.add("messages", messages);
        channel.addProperty("person_email", str(person, "email"));
        channel.addProperty("company_name", str(company, "name"));
        break;
      }
      case "form_capture": {
        JsonObject form = i.getAsJsonObject("form");
        channel.addProperty("submitted_at", time(str(i, "at"), company));
        channel.addProperty("url", str(form, "url"));
        channel.addProperty("landing", str(form, "landing"));
        channel.addProperty("source", str(i, "source"));
        channel.addProperty("formatted_customer_phone_number", formatPhone(str(person, "phone")));
        channel.add("form_data", form.get("fields").deepCopy());
        break;
      }
      default:
        break;
    }
    return channel;
  }

  private JsonObject interactionJson(JsonObject i) {
    JsonObject company = byId("companies", str(i, "company_id"));
    JsonObject person = byId("people", str(i, "person_id"));
    JsonObject call = i.getAsJsonObject("call");
    boolean outboundCall = call != null && str(call, "direction").equals("outbound");
    JsonObject json = object("id", str(i, "id"), "interacted_state", str(i, "state"), "interacted_type", str(i, "type"),
        "network_id", str(i, "network_id"), "network_outgoing_id", outboundCall ? str(i, "network_id") : "",
        "company_time_zone", str(company, "time_zone"),
        "formatted_customer_name", str(person, "name").isEmpty() ? formatPhone(str(person, "phone")) : str(person, "name"),
        "source", str(i, "source"), "interaction_visual", str(i, "visual"), "viewed", bool(i, "viewed"),
        "reviewed", bool(i, "reviewed"), "held", bool(i, "held"), "interacted_at", time(str(i, "at"), company),
        "agent", agentJson(str(i, "agent_id")), "person", personJson(person));
    json.add(str(i, "type"), channelJson(i, company));
    return json;
  }

  private JsonObject classificationJson(JsonObject i) {
    JsonArray tags = new JsonArray();
    for (JsonElement id : i.getAsJsonArray("tags")) {
      JsonObject tag = find("tags", t -> t.get("id").getAsInt() == id.getAsInt());
      if (tag != null) {
        tags.add(object("id", tag.get("id").getAsInt(), "name", str(tag, "name"), "color", str(tag, "color")));
      }
    }
    return object("tags", tags, "note", str(i, "note"), "value", integer(i, "value"), "person_lead", bool(i, "lead"));
  }

  private JsonObject interactionV2Json(JsonObject i) {
    JsonObject company = byId("companies", str(i, "company_id"));
    JsonObject person = byId("people", str(i, "person_id"));
    List<JsonObject> ofPerson = interactionsOf(person);
    JsonArray details = new JsonArray();
    details.add(object("title", "Phone", "type", "Phone", "value", str(person, "phone")));
    details.add(object("title", "Date", "type", "Date", "value", time(str(i, "at"), company)));
    if (i.has("call")) {
      details.add(object("title", "Duration", "type", "Duration", "value", integer(i.getAsJsonObject("call"), "duration")));
    }
    if (!str(i, "tracking_number").isEmpty()) {
      details.add(object("title", "Tracking number", "type", "Phone", "value", str(i, "tracking_number")));
    }
    details.add(object("title", "Source", "type", "Text", "value", str(i, "source")));
    if (!str(person, "email").isEmpty()) {
      details.add(object("title", "Email", "type", "Text", "value", str(person, "email")));
    }
    JsonObject json = object("id", str(i, "id"), "person_id", str(i, "person_id"), "resource_id", str(i, "id"),
        "interacted_state", str(i, "state"), "interacted_type", str(i, "type"), "interaction_visual", str(i, "visual"),
        "latest", !ofPerson.isEmpty() && ofPerson.get(0) == i, "company_id", Integer.parseInt(str(company, "id")),
        "tracking_number", str(i, "tracking_number"), "customer_phone_number", str(person, "phone"),
        "customer_name", str(person, "name"), "details", details, "agent", agentJson(str(i, "agent_id")),
        "classification", classificationJson(i), "form_data", i.has("form") ? i.getAsJsonObject("form").get("fields").deepCopy() : new JsonArray());
    if (i.has("call")) {
      JsonObject call = i.getAsJsonObject("call");
      json.add("recording", object("recording_mp3", recordingUrl(i), "recording_wave_form_dark", "", "recording_wave_form_light", "",
          "transcription", transcription(call), "recording_duration", integer(call, "recording_duration"),
          "formatted_transcript", call.has("transcript") ? call.get("transcript").deepCopy() : new JsonArray()));
    }
    json.add(str(i, "type"), channelJson(i, company));
    return json;
  }

  private JsonObject smsInteractionJson(JsonObject i) {
    JsonObject company = byId("companies", str(i, "company_id"));
    JsonObject person = byId("people", str(i, "person_id"));
    JsonObject agent = byId("users", str(i, "agent_id"));
    return object("id", str(i, "id"), "resource_id", str(i, "id"), "company_id", Integer.parseInt(str(company, "id")),
        "network_id", str(i, "network_id"), "interacted_state", str(i, "state"), "interacted_type", str(i, "type"),
        "person_name", str(person, "name").isEmpty() ? null : str(person, "name"), "agent_name", agent == null ? null : fullName(agent),
        "reviewed", bool(i, "reviewed"),
        "person_id", str(person, "id"), "interaction_visual", str(i, "visual"), "customer_phone_number", str(person, "phone"),
        "tracking_number", str(i, "tracking_number"), "details", new JsonArray(), "sms", channelJson(i, company));
  }

  // ── Realtime events ──────────────────────────────────────────────────────────

  private void publishInteraction(JsonObject i) {
    JsonObject company = byId("companies", str(i, "company_id"));
    realtime.publish("channel-" + str(company, "masked_id"), "people_interacting", object("person_id", str(i, "person_id"),
        "interaction_id", str(i, "id"), "network_id", str(i, "network_id"), "company_mid", str(company, "masked_id")));
  }

  private void publishAvailability(JsonObject user, JsonObject company) {
    JsonObject agency = byId("agencies", str(company, "agency_id"));
    realtime.publish("channel-availability-" + str(agency, "masked_id"), "availability",
        object("user_rid", str(user, "id"), "worker_sid", workerSid(user, company)));
  }

  private static String workerSid(JsonObject user, JsonObject company) {
    return String.format("WK%032d", Long.parseLong(digits(str(company, "id") + "0" + str(user, "id"))));
  }

  // ── Paging ───────────────────────────────────────────────────────────────────

  private static <T> List<T> page(List<T> list, int page, int perPage) {
    int from = Math.min(list.size(), Math.max(0, (page - 1) * perPage));
    return list.subList(from, Math.min(list.size(), from + perPage));
  }

  private static int totalPages(int count, int perPage) {
    return Math.max(1, (count + perPage - 1) / perPage);
  }

  private static String encode(String s) {
    return URLEncoder.encode(s, StandardCharsets.UTF_8);
  }

  // ── v3: sessions ─────────────────────────────────────────────────────────────

  private Reply login(Request r) {
    JsonObject body = r.json();
    String email = str(body, "email").trim();
    String key = email.toLowerCase(Locale.ROOT);
    int max = data.has("max_attempts") ? data.get("max_attempts").getAsInt() : 5;
    int failed = failedAttempts.getOrDefault(key, 0);
    if (failed >= max && lastFailure.get(key).plus(LOCK_TIME).isAfter(Instant.now())) {
      throw new Failure(401, "Your account is temporarily locked.").with("failed_attempts", new JsonPrimitive(failed))
          .with("max_attempts", new JsonPrimitive(max));
    } else if (failed >= max) {
      failed = 0;
    }
    JsonObject user = find("users", u -> str(u, "email").equalsIgnoreCase(email));
    if (user == null || !str(user, "password").equals(str(body, "password"))) {
      throw failedLogin(key, failed, max, "Invalid email address or password.", null);
    }
    JsonObject twoFactor = user.getAsJsonObject("two_factor");
    if (bool(twoFactor, "enabled")) {
      String otp = str(body, "otp_attempt").trim();
      if (otp.isEmpty()) {
        System.out.println("[backend] sent the login code for " + email + " by " + (bool(twoFactor, "sms") ? "SMS" : "email"));
        throw new Failure(401, "Authentication code required").with("sms", new JsonPrimitive(bool(twoFactor, "sms")));
      }
      if (!otp.equals(str(twoFactor, "code"))) {
        throw failedLogin(key, failed, max, "Invalid authentication code", bool(twoFactor, "sms"));
      }
    }
    JsonArray agencies = new JsonArray();
    for (JsonObject agency : all("agencies")) {
      if (!role(user, str(agency, "id")).isEmpty()) {
        agencies.add(agencyJson(agency));
      }
    }
    if (agencies.size() == 0) {
      throw new Failure(403, "You do not have access.");
    }
    failedAttempts.remove(key);
    String token = randomHex(20);
    sessions.put(token, str(user, "id"));
    return ok(object("access_token", token, "id", str(user, "id"), "first_name", str(user, "first_name"),
        "last_name", str(user, "last_name"), "email", str(user, "email"), "created_at", str(user, "created_at"),
        "agencies", agencies));
  }

  private Failure failedLogin(String key, int failed, int max, String message, Boolean sms) {
    failedAttempts.put(key, failed + 1);
    lastFailure.put(key, Instant.now());
    Failure f = new Failure(401, message).with("failed_attempts", new JsonPrimitive(failed + 1))
        .with("max_attempts", new JsonPrimitive(max));
    return sms == null ? f : f.with("sms", new JsonPrimitive(sms));
  }

  // ── v3: agencies, companies, users ───────────────────────────────────────────

  private Reply agencies(Request r, JsonObject user) {
    List<JsonObject> mine = new ArrayList<>();
    for (JsonObject agency : all("agencies")) {
      if (!role(user, str(agency, "id")).isEmpty()) {
        mine.add(agency);
      }
    }
    int perPage = Math.max(1, r.queryInt("per_page", 25));
    JsonArray accounts = new JsonArray();
    for (JsonObject agency : page(mine, r.queryInt("page", 1), perPage)) {
      accounts.add(agencyJson(agency));
    }
    return ok(object("accounts", accounts, "total_pages", totalPages(mine.size(), perPage), "total_entries", mine.size()));
  }

  private Reply companies(Request r, JsonObject user) {
    JsonObject agency = agency(user, r.param(0));
    String search = r.query("search", "").trim().toLowerCase(Locale.ROOT);
    List<JsonObject> found = new ArrayList<>();
    for (JsonObject company : all("companies")) {
      if (str(company, "agency_id").equals(str(agency, "id")) && str(company, "name").toLowerCase(Locale.ROOT).contains(search)) {
        found.add(company);
      }
    }
    found.sort(Comparator.comparing(c -> str(c, "name")));
    int perPage = Math.max(1, r.queryInt("per_page", 25));
    JsonArray companies = new JsonArray();
    for (JsonObject company : page(found, r.queryInt("page", 1), perPage)) {
      companies.add(companyJson(company));
    }
    return ok(object("companies", companies, "total_pages", totalPages(found.size(), perPage), "total_entries", found.size()));
  }

  private Reply company(Request r, JsonObject user) {
    JsonObject agency = agency(user, r.param(0));
    JsonObject company = company(user, r.param(1));
    if (!str(company, "agency_id").equals(str(agency, "id"))) {
      throw new Failure(404, "Company not found");
    }
    return ok(companyJson(company));
  }

  private Reply userRole(Request r, JsonObject user) {
    JsonObject agency = agency(user, r.param(0));
    JsonObject other = byId("users", r.param(1));
    if (other == null || role(other, str(agency, "id")).isEmpty()) {
      throw new Failure(404, "User not found");
    }
    return ok(object("id", str(other, "id"), "first_name", str(other, "first_name"), "last_name", str(other, "last_name"),
        "email", str(other, "email"), "role", role(other, str(agency, "id"))));
  }

  // ── v3: alerts ───────────────────────────────────────────────────────────────

  private static JsonObject alertJson(JsonObject alert) {
    return alert.deepCopy();
  }

  private Reply alerts(Request r, JsonObject user) {
    JsonObject agency = agency(user, r.param(0));
    String type = r.query("notification_type", "");
    JsonArray list = new JsonArray();
    for (JsonObject alert : all("alerts")) {
      if (str(alert, "agency_id").equals(str(agency, "id")) && str(alert, "user_id").equals(r.param(1))
          && (!type.equals("push") || bool(alert, "send_push"))) {
        list.add(alertJson(alert));
      }
    }
    return ok(object("notifications", list));
  }

  private void applyAlert(JsonObject alert, JsonObject body) {
    for (String key : new String[] {"alert_type", "send_email", "send_desktop", "send_push", "sms_enabled", "call_enabled"}) {
      if (body.has(key)) {
        alert.add(key, body.get(key).deepCopy());
      }
    }
    if (body.has("lead_center_filters")) {
      alert.add("config", object("lead_center_filters", body.get("lead_center_filters").deepCopy()));
    }
  }

  private Reply createAlert(Request r, JsonObject user) {
    JsonObject agency = agency(user, r.param(0));
    JsonObject body = r.json();
    if (str(body, "alert_type").isEmpty()) {
      throw new Failure(422, "Alert type can't be blank");
    }
    String userId = str(body, "user_id").isEmpty() ? str(user, "id") : str(body, "user_id");
    JsonObject alert = object("id", newId(), "agency_id", str(agency, "id"), "user_id", userId,
        "config", object("lead_center_filters", new JsonObject()));
    applyAlert(alert, body);
    data.getAsJsonArray("alerts").add(alert);
    return new Reply(201, alertJson(alert));
  }

  private Reply updateAlert(Request r, JsonObject user) {
    JsonObject agency = agency(user, r.param(0));
    JsonObject alert = find("alerts", a -> str(a, "id").equals(r.param(1)) && str(a, "agency_id").equals(str(agency, "id")));
    if (alert == null) {
      throw new Failure(404, "Notification not found");
    }
    applyAlert(alert, r.json());
    return ok(alertJson(alert));
  }

  // ── v3: Twilio token, device tokens ──────────────────────────────────────────

  /** A Twilio-style access token (JWT, HS256) signed with the data file's local secret. */
  private Reply twilioToken(Request r, JsonObject user) {
    agency(user, r.param(0));
    JsonObject twilio = data.has("twilio") ? data.getAsJsonObject("twilio") : new JsonObject();
    long now = Instant.now().getEpochSecond();
    JsonObject voice = object("incoming", object("allow", true), "outgoing", object("application_sid", str(twilio, "application_sid")));
    if ("true".equals(r.query("fcm", ""))) {
      voice.addProperty("push_credential_sid", str(twilio, "push_credential_sid"));
    }
    JsonObject header = object("typ", "JWT", "alg", "HS256", "cty", "twilio-fpa;v=1");
    JsonObject payload = object("jti", str(twilio, "api_key") + "-" + now, "iss", str(twilio, "api_key"), "sub", str(twilio, "account_sid"),
        "iat", now, "exp", now + 3600, "grants", object("identity", str(user, "agency_user_mid"), "voice", voice));
    Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
    String unsigned = b64.encodeToString(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
        + b64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(str(twilio, "secret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
      String token = unsigned + "." + b64.encodeToString(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
      return ok(object("token", token, "identity", str(user, "agency_user_mid"), "expires_at", Instant.ofEpochSecond(now + 3600).toString()));
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  private Reply registerDeviceToken(Request r, JsonObject user) {
    JsonObject body = r.json();
    String token = str(body, "token");
    if (token.isEmpty()) {
      throw new Failure(422, "Token can't be blank");
    }
    JsonObject stored = find("device_tokens", t -> str(t, "token").equals(token));
    if (stored == null) {
      stored = object("token", token);
      data.getAsJsonArray("device_tokens").add(stored);
    }
    stored.addProperty("user_id", str(user, "id"));
    stored.addProperty("platform", str(body, "platform"));
    stored.addProperty("state", str(body, "state").isEmpty() ? "active" : str(body, "state"));
    stored.addProperty("updated_at", Instant.now().toString());
    return new Reply(201, stored.deepCopy());
  }

  private Reply updateDeviceToken(Request r, JsonObject user) {
    JsonObject stored = find("device_tokens", t -> str(t, "token").equals(r.param(0)) && str(t, "user_id").equals(str(user, "id")));
    if (stored == null) {
      throw new Failure(404, "Device token not found");
    }
    JsonObject body = r.json();
    for (String key : new String[] {"state", "platform"}) {
      if (body.has(key)) {
        stored.addProperty(key, str(body, key));
      }
    }
    stored.addProperty("updated_at", Instant.now().toString());
    return ok(stored.deepCopy());
  }

  // ── Gateway: agency ──────────────────────────────────────────────────────────

  private Reply agencyAgentContext(Request r, JsonObject user) {
    JsonObject agency = agency(user, r.param(0));
    JsonObject agentOf = find("companies", c -> str(c, "agency_id").equals(str(agency, "id")) && isAgent(c, user));
    if (agentOf == null) {
      throw new Failure(403, NOT_AN_AGENT + " to this agency");
    }
    return ok(object("agency_call_waiting_availability", bool(agency, "call_waiting")));
  }

  private Reply agencyDetails(Request r, JsonObject user) {
    JsonObject agency = agency(user, r.param(0));
    return ok(object("has_trial", bool(agency, "has_trial"), "has_zuora_account", bool(agency, "has_zuora_account"),
        "created_at", str(agency, "created_at")));
  }

  private Reply leadActions(Request r, JsonObject user) {
    JsonObject agency = agency(user, r.param(0));
    String interactionId = r.query("interaction_id", "");
    JsonObject i = find("interactions", o -> str(o, "id").equals(interactionId));
    JsonObject company = i == null ? null : byId("companies", str(i, "company_id"));
    if (i == null || !str(company, "agency_id").equals(str(agency, "id"))) {
      throw new Failure(404, "Interaction not found");
    }
    String classification = r.query("classification", "");
    if (!classification.equals("add_tag") && !classification.equals("remove_tag")) {
      throw new Failure(422, "Unknown classification " + classification);
    }
    JsonArray tags = i.getAsJsonArray("tags");
    for (String tagId : r.query.getOrDefault("tag_ids[]", List.of())) {
      JsonObject tag = find("tags", t -> str(t, "id").equals(tagId) && str(t, "company_id").equals(str(company, "id")));
      if (tag == null) {
        throw new Failure(422, "Tag " + tagId + " not found");
      }
      tags.remove(tag.get("id"));
      if (classification.equals("add_tag")) {
        tags.add(tag.get("id").deepCopy());
      }
    }
    publishInteraction(i);
    return ok(object("interaction_id", str(i, "id"), "classification", classificationJson(i)));
  }

  // ── Gateway: people ──────────────────────────────────────────────────────────

  private Reply people(Request r, JsonObject user) {
    JsonObject company = company(user, r.param(0));
    // The inbox is the company's agents' and the agency's admins'.
    if (!isAgent(company, user) && !role(user, str(company, "agency_id")).equals("admin")) {
      throw new Failure(403, NOT_AN_AGENT + " to this company");
    }
    String state = r.query("state", "");
    String q = r.query("q", "").trim().toLowerCase(Locale.ROOT);
    int limit = Math.max(1, r.queryInt("limit", 30));
    int pageNo = Math.max(1, r.queryInt("page", 1));
    List<JsonObject> found = new ArrayList<>();
    for (JsonObject person : all("people")) {
      if (!str(person, "company_id").equals(str(company, "id"))) {
        continue;
      }
      JsonObject json = personJson(person);
      boolean matches = q.isEmpty() || str(person, "name").toLowerCase(Locale.ROOT).contains(q)
          || str(person, "email").toLowerCase(Locale.ROOT).contains(q) || (!digits(q).isEmpty() && digits(str(person, "phone")).contains(digits(q)));
      if (!str(json, "interacted_rid").isEmpty() && (state.isEmpty() || str(json, "interacted_state").equals(state)) && matches) {
        found.add(json);
      }
    }
    found.sort(Comparator.comparing((JsonObject p) -> OffsetDateTime.parse(str(p, "interacted_at")).toInstant()).reversed());
    JsonArray recent = new JsonArray();
    page(found, pageNo, limit).forEach(recent::add);
    Reply reply = ok(object("recent", recent, "total_entries", found.size()));
    if (pageNo * limit < found.size()) {
      reply.header("x-cr-next-page", "/cc/c/" + r.param(0) + "/mobile/people.json?limit=" + limit + "&page=" + (pageNo + 1)
          + (state.isEmpty() ? "" : "&state=" + encode(state)) + (q.isEmpty() ? "" : "&q=" + encode(r.query("q", "").trim())));
    }
    return reply;
  }

  private Reply personByNetworkId(Request r, JsonObject user) {
    JsonObject company = company(user, r.param(0));
    JsonObject i = find("interactions", o -> str(o, "network_id").equals(r.param(1)) && str(o, "company_id").equals(str(company, "id")));
    if (i == null) {
      throw new Failure(404, "Person not found");
    }
    return ok(personJson(byId("people", str(i, "person_id"))));
  }

  private Reply personInteractions(Request r, JsonObject user) {
    JsonObject company = company(user, r.param(0));
    JsonObject person = find("people", p -> str(p, "id").equals(r.param(1)) && str(p, "company_id").equals(str(company, "id")));
    if (person == null) {
      throw new Failure(404, "Person not found");
    }
    int limit = Math.max(1, r.queryInt("limit", 30));
    int pageNo = Math.max(1, r.queryInt("page", 1));
    List<JsonObject> list = interactionsOf(person);
    JsonArray interactions = new JsonArray();
    page(list, pageNo, limit).forEach(i -> interactions.add(interactionJson(i)));
    Reply reply = ok(object("interactions", interactions, "total_entries", list.size()));
    if (pageNo * limit < list.size()) {
      reply.header("x-cr-next-page", "/cc/c/" + r.param(0) + "/mobile/people/" + r.param(1) + "/interactions.json?limit=" + limit
          + "&page=" + (pageNo + 1));
    }
    return reply;
  }

  // ── Gateway: availability ────────────────────────────────────────────────────

  private JsonObject agentContextJson(JsonObject company, JsonObject user) {
    String availability = str(agents(company), str(user, "id"));
    boolean onCall = find("interactions", i -> str(i, "company_id").equals(str(company, "id")) && str(i, "type").equals("call")
        && str(i, "state").equals("active") && str(i, "agent_id").equals(str(user, "id"))) != null;
    Instant since = availabilitySince.getOrDefault(str(company, "id") + "/" + str(user, "id"), started);
    return object("availability", availability, "status", onCall ? "on_call" : availability.equals("offline") ? "offline" : "idle",
        "first_entered_at", time(since.toString(), company), "worker_sid", workerSid(user, company));
  }

  private JsonObject agentCompany(Request r, JsonObject user) {
    JsonObject company = company(user, r.param(0));
    if (!isAgent(company, user)) {
      throw new Failure(403, NOT_AN_AGENT + " to this company");
    }
    return company;
  }

  private Reply agentContext(Request r, JsonObject user) {
    return ok(agentContextJson(agentCompany(r, user), user));
  }

  private Reply setAgentContext(Request r, JsonObject user) {
    JsonObject company = agentCompany(r, user);
    JsonObject body = r.json();
    String availability;
    if (body.has("offline") && !body.get("offline").isJsonNull()) {
      availability = bool(body, "offline") ? "offline" : "available";
    } else if (body.has("unavailable") && !body.get("unavailable").isJsonNull()) {
      availability = bool(body, "unavailable") ? "unavailable" : "available";
    } else {
      throw new Failure(422, "Give offline or unavailable");
    }
    if (!availability.equals(str(agents(company), str(user, "id")))) {
      agents(company).addProperty(str(user, "id"), availability);
      availabilitySince.put(str(company, "id") + "/" + str(user, "id"), Instant.now());
      publishAvailability(user, company);
    }
    return ok(agentContextJson(company, user));
  }

  // ── Gateway: interactions ────────────────────────────────────────────────────

  private Reply viewInteraction(Request r, JsonObject user, boolean v2) {
    JsonObject i = interaction(company(user, r.param(0)), r.param(1));
    if ("true".equals(r.query("viewing", "")) && !bool(i, "viewed")) {
      i.addProperty("viewed", true);
      publishInteraction(i);
    }
    return ok(v2 ? interactionV2Json(i) : interactionJson(i));
  }

  private Reply claim(Request r, JsonObject user) {
    JsonObject i = interaction(company(user, r.param(0)), r.param(1));
    String owner = str(i, "agent_id");
    if (!owner.isEmpty() && !owner.equals(str(user, "id")) && str(i, "state").equals("active")) {
      throw new Failure(409, "This interaction was already claimed by " + fullName(byId("users", owner)));
    }
    i.addProperty("agent_id", str(user, "id"));
    i.addProperty("state", "active");
    i.addProperty("viewed", true);
    publishInteraction(i);
    return ok(interactionJson(i));
  }

  private Reply dismiss(Request r, JsonObject user) {
    JsonObject i = interaction(company(user, r.param(0)), r.param(1));
    i.addProperty("agent_id", "");
    i.addProperty("state", "incoming");
    publishInteraction(i);
    return ok(interactionJson(i));
  }

  private Reply review(Request r, JsonObject user) {
    JsonObject i = interaction(company(user, r.param(0)), r.param(1));
    i.addProperty("reviewed", true);
    i.addProperty("viewed", true);
    publishInteraction(i);
    return ok(interactionJson(i));
  }

  private Reply hold(Request r, JsonObject user, boolean held) {
    JsonObject i = interaction(company(user, r.param(0)), r.param(1));
    if (!str(i, "type").equals("call") || !str(i, "state").equals("active")) {
      throw new Failure(422, "Only an active call can be " + (held ? "held" : "resumed"));
    }
    i.addProperty("held", held);
    if (held) {
      holdCaller(str(i, "network_id"));
    }
    publishInteraction(i);
    return ok(object("interaction_id", str(i, "id"), "held", held));
  }

  /**
   * Moves the caller's call to the hold queue through Twilio's REST API (an update of the call with new TwiML), at the
   * origin the Twilio stand-in names in the system property twilio.api; with none there is no Twilio here to tell.
   * Twilio then ends the agent's call that was bridged to the caller's.
   */
  private void holdCaller(String callSid) {
    String api = System.getProperty("twilio.api");
    if (api == null || callSid.isEmpty()) {
      return;
    }
    JsonObject twilio = data.has("twilio") ? data.getAsJsonObject("twilio") : new JsonObject();
    try {
      HttpURLConnection connection = (HttpURLConnection) URI.create(api + "/2010-04-01/Accounts/"
          + str(twilio, "account_sid") + "/Calls/" + callSid + ".json").toURL().openConnection();
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      try (OutputStream out = connection.getOutputStream()) {
        out.write(("Twiml=" + URLEncoder.encode("<Response><Enqueue>hold</Enqueue></Response>", StandardCharsets.UTF_8))
            .getBytes(StandardCharsets.UTF_8));
      }
      connection.getResponseCode();
    } catch (IOException e) {
      // Twilio can't be reached: the agent's call goes on.
    }
  }

  // ── Twilio: status callbacks ────────────────────────────────────────────────

  /**
   * Twilio's status callback for a call dialled to an agent's app (form fields: CallStatus, To = client:identity, and
   * the call's custom parameters CallerNid and CompanyMid, which name the caller's call), or for a call the app placed
   * (From = client:identity, and the connect parameters: the held call it joined, X-PH-CRJoinTarget, else the call is
   * known by its CallSid): answered (in-progress), its interaction becomes active and the agent's; ended (completed),
   * the agent's active call becomes inactive, unless its caller waits on hold.
   */
  private Reply twilioCallStatus(Request r) {
    Map<String, String> form = form(r);
    boolean placed = !form.containsKey("CallerNid");
    String identity = form.getOrDefault(placed ? "From" : "To", "").replaceFirst("^client:", "");
    JsonObject agent = find("users", o -> str(o, "agency_user_mid").equals(identity));
    JsonObject company = find("companies", c -> str(c, "masked_id").equals(form.getOrDefault("CompanyMid", "")));
    String placedSid = form.getOrDefault("X-PH-CRJoinTarget", "").isEmpty() ? form.getOrDefault("CallSid", "")
        : form.get("X-PH-CRJoinTarget");
    JsonObject i = placed ? find("interactions", o -> str(o, "type").equals("call") && !placedSid.isEmpty()
        && str(o, "network_id").equals(placedSid)) : company == null ? null : find("interactions", o -> str(o, "type").equals("call")
        && str(o, "network_id").equals(form.getOrDefault("CallerNid", "")) && str(o, "company_id").equals(str(company, "id")));
    if (agent == null || i == null) {
      throw new Failure(404, "Call not found");
    }
    String status = form.getOrDefault("CallStatus", "");
    if (status.equals("in-progress")) {
      i.addProperty("state", "active");
      i.addProperty("agent_id", str(agent, "id"));
    } else if (status.equals("completed")) {
      if (str(i, "state").equals("active") && !bool(i, "held") && str(i, "agent_id").equals(str(agent, "id"))) {
        i.addProperty("state", "inactive");
      }
    } else {
      throw new Failure(422, "Unknown call status " + status);
    }
    publishInteraction(i);
    return ok(object("interaction_id", str(i, "id"), "state", str(i, "state")));
  }

  /** A form-encoded body (Twilio's requests) as its fields. */
  private static Map<String, String> form(Request r) {
    Map<String, String> form = new HashMap<>();
    for (String pair : new String(r.bytes, StandardCharsets.UTF_8).split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    return form;
  }

  /**
   * Twilio's requests for a call an agent's app places (Voice.connect): first the voice URL of the TwiML app (form:
   * CallSid, From = client:identity, and the app's connect parameters To and X-PH-CRTrackingNum, the company's caller
   * ID), which makes the outbound call's interaction, known by the call's sid; then the dialled number's status
   * (DialCallStatus answered), which marks the call answered.
   */
  private Reply twilioOutgoingCall(Request r) {
    Map<String, String> form = form(r);
    String sid = form.getOrDefault("CallSid", "");
    JsonObject i = find("interactions", o -> str(o, "type").equals("call") && !sid.isEmpty() && str(o, "network_id").equals(sid));
    if (form.containsKey("DialCallStatus")) {
      if (i == null) {
        throw new Failure(404, "Call not found");
      }
      i.getAsJsonObject("call").addProperty("answered", form.get("DialCallStatus").equals("answered"));
      publishInteraction(i);
      return ok(object("interaction_id", str(i, "id"), "answered", bool(i.getAsJsonObject("call"), "answered")));
    }
    String identity = form.getOrDefault("From", "").replaceFirst("^client:", "");
    JsonObject agent = find("users", o -> str(o, "agency_user_mid").equals(identity));
    // The caller ID of a company the agent works in.
    JsonObject from = find("caller_ids", c -> digits(str(c, "phone_number")).equals(digits(form.getOrDefault("X-PH-CRTrackingNum", "")))
        && agent != null && byId("companies", str(c, "company_id")).getAsJsonObject("agents").has(str(agent, "id")));
    String to = form.getOrDefault("To", "");
    if (agent == null || from == null || sid.isEmpty() || digits(to).isEmpty()) {
      throw new Failure(422, "The call can't be placed");
    }
    if (i != null) {
      return ok(object("interaction_id", str(i, "id")));
    }
    String companyId = str(from, "company_id");
    JsonObject person = find("people", p -> str(p, "company_id").equals(companyId) && digits(str(p, "phone")).equals(digits(to)));
    if (person == null) {
      person = object("id", newId(), "company_id", companyId, "name", "", "phone", to, "email", "");
      data.getAsJsonArray("people").add(person);
    }
    i = object("id", newId(), "company_id", companyId, "person_id", str(person, "id"), "type", "call",
        "state", "active", "visual", "outbound", "network_id", sid, "at", Instant.now().toString(),
        "tracking_number", str(from, "phone_number"), "source", "Outbound", "agent_id", str(agent, "id"),
        "viewed", true, "reviewed", true, "tags", new JsonArray(), "note", "", "value", 0, "lead", false,
        "call", object("direction", "outbound", "duration", 0, "answered", false, "recording_duration", 0, "transcript", new JsonArray()));
    data.getAsJsonArray("interactions").add(i);
    publishInteraction(i);
    return new Reply(201, object("interaction_id", str(i, "id")));
  }

  /** The media entries for media_paths, each an uploaded file. */
  private JsonArray media(JsonObject body) {
    JsonArray media = new JsonArray();
    if (body.has("media_paths")) {
      for (JsonElement e : body.getAsJsonArray("media_paths")) {
        Reply file = files.get(e.getAsString());
        if (file == null) {
          throw new Failure(422, "No uploaded file at " + e.getAsString());
        }
        String url = "/uploads/" + e.getAsString();
        media.add(object("content_type", file.contentType, "url", url, "preview_url", url));
      }
    }
    return media;
  }

  private JsonObject addMessage(JsonObject i, JsonObject user, JsonObject body) {
    JsonArray media = media(body);
    if (str(body, "body").trim().isEmpty() && media.size() == 0) {
      throw new Failure(422, "Message body can't be blank");
    }
    JsonObject message = object("id", "sm" + newId(), "direction", "outbound", "body", str(body, "body"),
        "at", Instant.now().toString(), "agent_id", str(user, "id"), "media", media);
    if (!i.has("messages")) {
      i.add("messages", new JsonArray());
    }
    i.getAsJsonArray("messages").add(message);
    i.addProperty("at", str(message, "at"));
    return message;
  }

  private Reply sendSms(Request r, JsonObject user) {
    JsonObject company = company(user, r.param(0));
    JsonObject body = r.json();
    String to = str(body, "to");
    JsonObject from = callerId(str(company, "id"), str(body, "from"));
    if (digits(to).isEmpty()) {
      throw new Failure(422, "To can't be blank");
    }
    if (from == null || !bool(from, "sms_enabled")) {
      throw new Failure(422, "The number " + str(body, "from") + " can't send texts");
    }
    JsonObject person = find("people", p -> str(p, "company_id").equals(str(company, "id")) && digits(str(p, "phone")).equals(digits(to)));
    if (person == null) {
      person = object("id", newId(), "company_id", str(company, "id"), "name", "", "phone", to, "email", "");
      data.getAsJsonArray("people").add(person);
    }
    String id = newId();
    JsonObject i = object("id", id, "company_id", str(company, "id"), "person_id", str(person, "id"), "type", "sms",
        "state", "active", "visual", "outbound", "network_id", "SM" + id, "at", Instant.now().toString(),
        "tracking_number", str(from, "phone_number"), "source", "Outbound", "agent_id", str(user, "id"),
        "viewed", true, "reviewed", true, "messages", new JsonArray(), "tags", new JsonArray(), "note", "", "value", 0, "lead", false);
    addMessage(i, user, body);
    data.getAsJsonArray("interactions").add(i);
    publishInteraction(i);
    return new Reply(201, interactionJson(i));
  }

  private Reply reply(Request r, JsonObject user) {
    JsonObject i = interaction(company(user, r.param(0)), r.param(1));
    if (!str(i, "type").equals("sms")) {
      throw new Failure(422, "Only a text conversation takes replies");
    }
    addMessage(i, user, r.json());
    if (str(i, "agent_id").isEmpty()) {
      i.addProperty("agent_id", str(user, "id"));
    }
    if (str(i, "state").equals("incoming")) {
      i.addProperty("state", "active");
    }
    publishInteraction(i);
    return ok(interactionJson(i));
  }

  private Reply smsConversation(Request r, JsonObject user) {
    JsonObject company = company(user, r.param(0));
    JsonObject i = interaction(company, r.param(1));
    List<JsonObject> texts = new ArrayList<>();
    for (JsonObject o : interactionsOf(byId("people", str(i, "person_id")))) {
      if (str(o, "type").equals("sms")) {
        texts.add(o);
      }
    }
    int perPage = Math.max(1, r.queryInt("per", 10));
    JsonArray list = new JsonArray();
    page(texts, Math.max(1, r.queryInt("page", 1)), perPage).forEach(o -> list.add(smsInteractionJson(o)));
    return ok(object("total_pages", totalPages(texts.size(), perPage), "sms_interactions", list));
  }

  // ── Gateway: uploads and media ───────────────────────────────────────────────

  private Reply signedUploadUrl(Request r, JsonObject user) {
    JsonObject company = company(user, r.param(0));
    String path = "mms/" + str(company, "id") + "/" + UUID.randomUUID();
    String signature = randomHex(16);
    uploadSignatures.put(path, signature);
    JsonArray types = new JsonArray();
    for (String t : new String[] {"png", "jpeg", "jpg", "gif"}) {
      types.add(t);
    }
    return ok(object("url", origin + "/uploads/" + path + "?signature=" + signature, "bucket_path", path,
        "max_file_size", 5 * 1024 * 1024, "supported_file_types", types));
  }

  private Reply storeUpload(Request r, JsonObject user) {
    String path = r.param(0);
    String signature = uploadSignatures.get(path);
    if (signature == null || !signature.equals(r.query("signature", ""))) {
      throw new Failure(403, "Invalid upload signature");
    }
    if (r.bytes.length > 5 * 1024 * 1024) {
      throw new Failure(413, "The file is too large");
    }
    files.put(path, new Reply(r.bytes, r.headers.getOrDefault("content-type", "application/octet-stream")));
    return ok(object("bucket_path", path, "size", r.bytes.length));
  }

  private Reply fetchUpload(String path) {
    Reply file = files.get(path);
    if (file == null) {
      throw new Failure(404, "Not found");
    }
    return new Reply(file.raw, file.contentType);
  }

  /** A recording as silent 8 kHz mono WAV audio of the stored recording length. */
  private Reply recording(Request r, JsonObject user) {
    JsonObject i = byId("interactions", r.param(0));
    int seconds = i == null || !i.has("call") ? 0 : integer(i.getAsJsonObject("call"), "recording_duration");
    if (seconds <= 0) {
      throw new Failure(404, "Not found");
    }
    int samples = seconds * 8000;
    ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
    wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
        .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
        .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
    while (wav.hasRemaining()) {
      wav.put((byte) 0x80);
    }
    return new Reply(wav.array(), "audio/wav");
  }

  // ── Gateway: tags, caller ids, transfers, tasks ──────────────────────────────

  private Reply tags(Request r, JsonObject user) {
    JsonObject company = company(user, r.param(0));
    JsonArray tags = new JsonArray();
    for (JsonObject tag : all("tags")) {
      if (str(tag, "company_id").equals(str(company, "id"))) {
        tags.add(object("id", tag.get("id").getAsInt(), "name", str(tag, "name"), "color", str(tag, "color"),
            "created_at", str(tag, "created_at"), "owner_id", Integer.parseInt(str(company, "id")), "owner_type", "Company"));
      }
    }
    return ok(object("available_tags", tags));
  }

  private Reply callerIds(Request r, JsonObject user) {
    JsonObject company = company(user, r.param(0));
    JsonArray list = new JsonArray();
    for (JsonObject c : all("caller_ids")) {
      if (str(c, "company_id").equals(str(company, "id"))) {
        list.add(object("id", c.get("id").getAsInt(), "company_mid", Integer.parseInt(str(company, "id")), "name", str(c, "name"),
            "phone_number", str(c, "phone_number"), "formatted_number", formatPhone(str(c, "phone_number")),
            "default", bool(c, "default"), "sms_enabled", bool(c, "sms_enabled"), "country", str(c, "country"), "type", str(c, "type")));
      }
    }
    return ok(object("caller_ids", list));
  }

  private Reply transferTargets(Request r, JsonObject user) {
    JsonObject company = company(user, r.param(0));
    JsonArray targets = new JsonArray();
    for (Map.Entry<String, JsonElement> agent : agents(company).entrySet()) {
      JsonObject other = byId("users", agent.getKey());
      if (other != null && !agent.getKey().equals(str(user, "id"))) {
        targets.add(object("id", agent.getKey(), "name", fullName(other), "availability", agent.getValue().getAsString(), "type", "Agent"));
      }
    }
    return ok(object("targets", targets));
  }

  private Reply transfer(Request r, JsonObject user) {
    JsonObject company = company(user, r.param(0));
    JsonObject body = r.json();
    JsonObject i = interaction(company, str(body, "interaction_rid"));
    String targetId = str(body, "transfer_target_id");
    JsonObject target = byId("users", targetId);
    if (target == null || !agents(company).has(targetId) || !str(body, "transfer_target_type").equals("Agent")) {
      throw new Failure(422, "Transfer target not found");
    }
    if (!str(agents(company), targetId).equals("available")) {
      throw new Failure(422, fullName(target) + " is not available");
    }
    if (!str(i, "state").equals("active")) {
      throw new Failure(422, "Only an active interaction can be transferred");
    }
    i.addProperty("agent_id", targetId);
    publishInteraction(i);
    return new Reply(201, object("interaction_rid", str(i, "id"), "transfer_target_id", targetId, "transfer_type",
        str(body, "transfer_type"), "status", "initiated"));
  }

  private Reply updateTask(Request r, JsonObject user) {
    JsonObject company = company(user, r.param(0));
    JsonObject task = find("tasks", t -> str(t, "sid").equals(r.param(1)) && str(t, "company_id").equals(str(company, "id")));
    if (task == null) {
      throw new Failure(404, "Task not found");
    }
    String status = str(r.json(), "assignment_status");
    if (status.isEmpty()) {
      throw new Failure(422, "Assignment status can't be blank");
    }
    task.addProperty("assignment_status", status);
    JsonObject i = byId("interactions", str(task, "interaction_id"));
    if (status.equals("completed") && i != null && str(i, "state").equals("active")) {
      i.addProperty("state", "inactive");
      publishInteraction(i);
    }
    return ok(task.deepCopy());
  }

  // ── Gateway: dashboard, flags, agents, notice ────────────────────────────────

  private static double percentChange(int current, int previous) {
    return previous == 0 ? (current == 0 ? 0 : 100) : Math.round((current - previous) * 1000.0 / previous) / 10.0;
  }

  private static int count(Map<String, Integer> counts, String key) {
    return counts.getOrDefault(key, 0);
  }

  private Reply homeTab(Request r, JsonObject user) {
    JsonObject company = company(user, r.param(0));
    ZoneId zone = ZoneId.of(r.query("time_zone", str(company, "time_zone")));
    Instant now = Instant.now();
    Instant from = now.minus(Duration.ofDays(30));
    Instant previousFrom = from.minus(Duration.ofDays(30));
    Map<String, Integer> current = new HashMap<>();
    Map<String, Integer> previous = new HashMap<>();
    Map<String, Integer> bySource = new LinkedHashMap<>();
    Map<String, Instant> firstCall = new HashMap<>();
    List<JsonObject> ofCompany = new ArrayList<>();
    for (JsonObject i : all("interactions")) {
      if (str(i, "company_id").equals(str(company, "id"))) {
        ofCompany.add(i);
      }
    }
    ofCompany.sort(Comparator.comparing((JsonObject i) -> Instant.parse(str(i, "at"))).reversed());
    for (JsonObject i : ofCompany) {
      Instant at = Instant.parse(str(i, "at"));
      if (str(i, "type").equals("call")) {
        firstCall.merge(str(i, "person_id"), at, (a, b) -> a.isBefore(b) ? a : b);
        Map<String, Integer> window = at.isAfter(from) ? current : at.isAfter(previousFrom) ? previous : null;
        if (window != null) {
          window.merge("calls", 1, Integer::sum);
          window.merge("visual:" + str(i, "visual"), 1, Integer::sum);
          window.merge("number:" + str(i, "tracking_number"), 1, Integer::sum);
        }
      }
      if (at.isAfter(from)) {
        bySource.merge(str(i, "source").isEmpty() ? "Unknown" : str(i, "source"), 1, Integer::sum);
      }
    }
    int firstNow = 0;
    int firstBefore = 0;
    for (Instant first : firstCall.values()) {
      firstNow += first.isAfter(from) ? 1 : 0;
      firstBefore += !first.isAfter(from) && first.isAfter(previousFrom) ? 1 : 0;
    }
    JsonArray sources = new JsonArray();
    bySource.forEach((name, n) -> sources.add(object("name", name, "current", n)));
    JsonArray numbers = new JsonArray();
    for (JsonObject c : all("caller_ids")) {
      if (str(c, "company_id").equals(str(company, "id"))) {
        String key = "number:" + str(c, "phone_number");
        numbers.add(object("id", str(c, "id"), "name", str(c, "name"), "current", count(current, key), "previous", count(previous, key)));
      }
    }
    JsonArray statuses = new JsonArray();
    String[][] visuals = {{"answered", "Answered"}, {"not_answered", "Missed"}, {"voicemail", "Voicemail"}};
    for (String[] v : visuals) {
      statuses.add(object("name", v[0], "label", v[1], "current", count(current, "visual:" + v[0])));
    }
    JsonArray days = new JsonArray();
    LocalDate today = LocalDate.ofInstant(now, zone);
    for (int d = 6; d >= 0; d--) {
      LocalDate day = today.minusDays(d);
      int answered = 0;
      int missed = 0;
      for (JsonObject i : ofCompany) {
        if (str(i, "type").equals("call") && LocalDate.ofInstant(Instant.parse(str(i, "at")), zone).equals(day)) {
          answered += str(i, "visual").equals("answered") ? 1 : 0;
          missed += str(i, "visual").equals("not_answered") || str(i, "visual").equals("voicemail") ? 1 : 0;
        }
      }
      DayOfWeek dow = day.getDayOfWeek();
      days.add(object("name", dow.getDisplayName(TextStyle.SHORT, Locale.US), "answered_count", answered, "missed_count", missed));
    }
    JsonArray recent = new JsonArray();
    for (JsonObject i : ofCompany.subList(0, Math.min(10, ofCompany.size()))) {
      JsonObject person = byId("people", str(i, "person_id"));
      JsonObject callerId = callerId(str(company, "id"), str(i, "tracking_number"));
      String type = str(i, "type");
      JsonObject call = i.getAsJsonObject("call");
      String kind = type.equals("call") ? (str(call, "direction").equals("outbound") ? "Outbound Call" : "Inbound Call")
          : type.equals("sms") ? "Text Message" : type.equals("form_capture") ? "Form Submission" : "Chat";
      List<JsonObject> messages = objects(i, "messages");
      String info = type.equals("call") ? integer(call, "duration") + "s"
          : !messages.isEmpty() ? str(messages.get(messages.size() - 1), "body") : i.has("form") ? str(i.getAsJsonObject("form"), "url") : "";
      recent.add(object("id", str(i, "id"), "type", kind, "person_name", str(person, "name").isEmpty() ? formatPhone(str(person, "phone")) : str(person, "name"),
          "person_rid", str(person, "id"), "interacted_at", time(str(i, "at"), company), "disposition", str(i, "visual"),
          "tracker_mid", callerId == null ? null : callerId.get("id").getAsInt(), "tracker_name", callerId == null ? str(i, "source") : str(callerId, "name"),
          "additional_info", info));
    }
    int callsNow = count(current, "calls");
    return ok(object("total_calls", object("current", callsNow, "percent_change", percentChange(callsNow, count(previous, "calls"))),
        "first_time_callers", object("current", firstNow, "percent_change", percentChange(firstNow, firstBefore)),
        "call_status", object("current", callsNow, "metrics", statuses), "calls_by_number", object("metrics", numbers),
        "attribution_by_source", object("metrics", sources), "unanswered_calls", object("metrics", days),
        "recent_activity", object("interactions", recent)));
  }

  private Reply callableAgents(Request r, JsonObject user) {
    JsonObject company = company(user, r.param(0));
    JsonArray list = new JsonArray();
    for (String id : agents(company).keySet()) {
      JsonObject agent = byId("users", id);
      if (agent != null) {
        list.add(object("agency_user_mid", str(agent, "agency_user_mid"), "name", fullName(agent)));
      }
    }
    return ok(list);
  }

  /** Compares dotted versions by their numbers: "1.9.2" is below "1.17.0". */
  private static int compareVersions(String a, String b) {
    String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
    String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
    for (int k = 0; k < Math.max(x.length, y.length); k++) {
      int p = k < x.length && !x[k].isEmpty() ? Integer.parseInt(x[k]) : 0;
      int q = k < y.length && !y[k].isEmpty() ? Integer.parseInt(y[k]) : 0;
      if (p != q) {
        return Integer.compare(p, q);
      }
    }
    return 0;
  }

  private Reply notice(Request r, JsonObject user) {
    company(user, r.param(0));
    JsonObject notices = data.has("notice") ? data.getAsJsonObject("notice") : new JsonObject();
    JsonObject notice = notices.has(r.query("platform", "")) ? notices.getAsJsonObject(r.query("platform", "")) : new JsonObject();
    // The app sends versionName + "v" + versionCode; only the version name is compared.
    String version = r.query("version", "").split("v")[0];
    boolean outdated = !version.isEmpty() && !str(notice, "min_version").isEmpty() && compareVersions(version, str(notice, "min_version")) < 0;
    return ok(object("notice_msg", outdated ? str(notice, "notice_msg") : ""));
  }
}
