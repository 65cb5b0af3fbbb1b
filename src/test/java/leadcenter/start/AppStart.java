package leadcenter.start;

import android.app.Activity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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
  @BeforeClass
  public static void startBackend() throws Exception {
    AppDriver.backend();
  }

  @Test
  public void start() throws Exception {
    String user = System.getProperty("start.user", "");
    if (!user.isEmpty()) {
      Activity login = AppDriver.launch();
      String[] credentials = user.split(":", 2);
      AppDriver.logIn(login, credentials[0], credentials[1]);
    }
    Activity screen = AppDriver.launch();
    System.out.println("Screen: " + screen.getClass().getName());
    for (String text : AppDriver.texts(screen.getWindow().getDecorView())) {
      System.out.println("  " + text);
    }
    String path = System.getProperty("start.screenshot", "target/screen.png");
    AppDriver.screenshot(screen.getWindow().getDecorView(), path);
    System.out.println("Screenshot: " + path);
  }
}
