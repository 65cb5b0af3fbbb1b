package leadcenter.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.calls.PrefStore;
import com.renrelin.leadcenter.activities.MainActivity;
import com.google.gson.JsonParser;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import leadcenter.backend.BackendServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the app as its user does, from the start: the backend stand-in on loopback, the launcher activity and the
 * activities it starts, the login screen. Shared by the start command and the job tests.
 */
public final class AppDriver {
  private static BackendServer backend;
  private static Application providersInstalledFor;
  private static final Map<Activity, ActivityController<? extends Activity>> controllers = new WeakHashMap<>();

  private AppDriver() {}

  /** Starts the backend stand-in once per test JVM and points the app's hosts at it. */
  public static synchronized BackendServer backend() throws Exception {
    if (backend == null) {
      backend = BackendServer.start(0);
      System.setProperty("leadcenter.backend", backend.origin());
    }
    return backend;
  }

  /**
   * Installs the manifest's content providers (Firebase's, androidx.startup's ...), as Android does when it starts
   * the app's process; Robolectric leaves that out.
   */
  @SuppressWarnings("unchecked")
  public static void installProviders() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    if (providersInstalledFor == app) {
      return;
    }
    providersInstalledFor = app;
    // A new process reads the preferences afresh: PrefStore's cache outlives the Application between tests.
    PrefStore.setCache(null);
    // Nor has it the local broadcast receivers of the activities left from an earlier test: LocalBroadcastManager's
    // instance outlives the Application too.
    java.lang.reflect.Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
    broadcasts.setAccessible(true);
    broadcasts.set(null, null);
    PackageInfo info = app.getPackageManager().getPackageInfo(
        app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
    for (ProviderInfo provider : info.providers) {
      Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
    }
  }

  /** Starts the launcher activity and follows the activities it starts; returns the one reached. */
  public static Activity launch() throws Exception {
    installProviders();
    Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    return follow(activity);
  }

  public static Activity follow(Activity activity) {
    for (int hops = 0; hops < 5; hops++) {
      settle();
      Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      if (next == null || next.getComponent() == null) {
        break;
      }
      activity = start(next);
    }
    settle();
    return activity;
  }

  @SuppressWarnings("unchecked")
  public static Activity start(Intent intent) {
    try {
      Class<? extends Activity> type =
          (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
      Activity activity = controller.setup().get();
      controllers.put(activity, controller);
      return activity;
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The controller of an activity this driver started, to take it through the lifecycle as Android does. */
  public static ActivityController<? extends Activity> controller(Activity activity) {
    return controllers.get(activity);
  }

  /** Types the user's credentials into the login screen and submits them, as the user does. */
  public static Activity logIn(Activity login, String email, String password) throws Exception {
    List<EditText> fields = new ArrayList<>();
    collect(login.getWindow().getDecorView(), EditText.class, fields);
    fields.get(0).setText(email);
    fields.get(1).setText(password);
    List<Button> buttons = new ArrayList<>();
    collect(login.getWindow().getDecorView(), Button.class, buttons);
    for (Button button : buttons) {
      if (!(button instanceof CheckBox) && button.isShown()) {
        button.performClick();
        break;
      }
    }
    return follow(login);
  }

  /**
   * Types the two-factor code into the code screen that logIn reached and submits it; the login screen gets the
   * code screen's result, as Android hands it back, and goes on.
   */
  public static Activity enterCode(Activity login, Activity code, String otp) {
    ((EditText) code.findViewById(com.renrelin.leadcenter.R.id.U3)).setText(otp);
    code.findViewById(com.renrelin.leadcenter.R.id.Y4).performClick();
    Shadows.shadowOf(login).receiveResult(code.getIntent(), Shadows.shadowOf(code).getResultCode(),
        Shadows.shadowOf(code).getResultIntent());
    return follow(login);
  }

  /** Lets the app's background work and the backend's answers come in. */
  public static void settle() {
    long deadline = System.currentTimeMillis() + 15_000;
    int quiet = 0;
    while (quiet < 6 && System.currentTimeMillis() < deadline) {
      ShadowLooper.idleMainLooper();
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      boolean idle = Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle();
      quiet = idle && (backend == null || backend.quietFor(200)) ? quiet + 1 : 0;
    }
    ShadowLooper.idleMainLooper();
  }

  public static <T extends View> void collect(View view, Class<T> type, List<T> out) {
    if (type.isInstance(view)) {
      out.add(type.cast(view));
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        collect(group.getChildAt(i), type, out);
      }
    }
  }

  /** The texts the screen shows: every visible TextView's text or hint. */
  public static List<String> texts(View root) {
    List<TextView> views = new ArrayList<>();
    collect(root, TextView.class, views);
    List<String> out = new ArrayList<>();
    for (TextView view : views) {
      if (!view.isShown()) {
        continue;
      }
      CharSequence text = view.getText().length() > 0 ? view.getText() : view.getHint();
      if (text != null && text.length() > 0) {
        out.add(text.toString());
      }
    }
    return out;
  }

  public static void screenshot(View root, String path) throws Exception {
    int width = root.getWidth() > 0 ? root.getWidth() : 1080;
    int height = root.getHeight() > 0 ? root.getHeight() : 1920;
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(path)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  /**
   * Sends a request to the backend as a user's other session (the web app) does: it signs in with that login body,
   * then sends the JSON body to the path with the session's token; the backend must answer 200.
   */
  public static void elsewhere(String login, String method, String path, String body) throws Exception {
    HttpClient http = HttpClient.newHttpClient();
    String origin = backend().origin();
    String session = http.send(HttpRequest.newBuilder(URI.create(origin + "/v3/sessions.json"))
        .header("Content-Type", "application/json")
        .POST(HttpRequest.BodyPublishers.ofString(login)).build(), HttpResponse.BodyHandlers.ofString()).body();
    String token = JsonParser.parseString(session).getAsJsonObject().get("access_token").getAsString();
    HttpResponse<String> answer = http.send(HttpRequest.newBuilder(URI.create(origin + path))
        .header("Content-Type", "application/json").header("Authorization", "Token token=" + token)
        .method(method, HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
    assertEquals(answer.body(), 200, answer.statusCode());
  }

  /** Runs the app's own services started since the last call, as the system does, keeping one instance each. */
  @SuppressWarnings("unchecked")
  public static void runServices(Map<String, ServiceController<? extends Service>> services) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Intent intent;
    while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
      String name = intent.getComponent().getClassName();
      if (!name.startsWith("com.renrelin.leadcenter.")) {
        continue;
      }
      ServiceController<? extends Service> service = services.get(name);
      if (service == null) {
        service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
        services.put(name, service);
      }
      service.withIntent(intent).startCommand(0, 1);
    }
  }
}
