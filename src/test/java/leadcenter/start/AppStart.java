package leadcenter.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.renrelin.leadcenter.activities.MainActivity;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import leadcenter.backend.BackendServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: starts the backend stand-in on loopback, then the app as a phone does (the Application
 * from the manifest, then the launcher activity, following each activity it starts), prints the screen reached and
 * writes a screenshot of it to target/screen.png.
 *
 * <p>{@code -Dstart.user=EMAIL:PASSWORD} first logs that user in through the login screen, so that the start finds a
 * stored session. {@code -Dstart.screenshot=PATH} changes where the screenshot goes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
  private static BackendServer backend;

  @BeforeClass
  public static void startBackend() throws Exception {
    backend = BackendServer.start(0);
    System.setProperty("leadcenter.backend", backend.origin());
  }

  @AfterClass
  public static void stopBackend() {
    backend.stop();
  }

  @Test
  public void start() throws Exception {
    String user = System.getProperty("start.user", "");
    if (!user.isEmpty()) {
      Activity login = launch();
      String[] credentials = user.split(":", 2);
      logIn(login, credentials[0], credentials[1]);
    }
    Activity screen = launch();
    System.out.println("Screen: " + screen.getClass().getName());
    for (String text : texts(screen.getWindow().getDecorView())) {
      System.out.println("  " + text);
    }
    String path = System.getProperty("start.screenshot", "target/screen.png");
    screenshot(screen.getWindow().getDecorView(), path);
    System.out.println("Screenshot: " + path);
  }

  /** Starts the launcher activity and follows the activities it starts; returns the one reached. */
  static Activity launch() {
    Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    return follow(activity);
  }

  static Activity follow(Activity activity) {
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
  static Activity start(Intent intent) {
    try {
      Class<? extends Activity> type =
          (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
      return controller.setup().get();
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Types the user's credentials into the login screen and submits them, as the user does. */
  static Activity logIn(Activity login, String email, String password) {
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

  /** Lets the app's background work and the backend's answers come in. */
  static void settle() {
    for (int i = 0; i < 20; i++) {
      ShadowLooper.idleMainLooper();
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
    ShadowLooper.idleMainLooper();
  }

  static <T extends View> void collect(View view, Class<T> type, List<T> out) {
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
  static List<String> texts(View root) {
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

  static void screenshot(View root, String path) throws Exception {
    int width = root.getWidth() > 0 ? root.getWidth() : 1080;
    int height = root.getHeight() > 0 ? root.getHeight() : 1920;
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(path)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
