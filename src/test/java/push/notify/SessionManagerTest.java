/*
 * Checks SessionManager.hasValidSession against a session written straight into the "Preferences"
 * file. With both a token and a last logged-in version it keeps everything; without either one it
 * clears the session, and it keeps the email and password only when RememberMe is "yes".
 */
package push.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import prefs.PreferenceStore;

/** The session check that signs out a stored session. */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {
  private final SharedPreferences prefs =
      RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", Context.MODE_PRIVATE);

  /**
   * Returns an uncommitted editor that sets all six keys, so each case commits a complete session
   * over the previous one.
   */
  private SharedPreferences.Editor session(String token, String version, String rememberMe) {
    return prefs.edit().putString("ApiToken", token).putString("LastLoggedInVersion", version)
        .putString("RememberMe", rememberMe).putString("UserId", "101")
        .putString("UserEmail", "agent@example.com").putString("UserPassword", "Passw0rd!");
  }

  @Test
  public void validSessionIsKept() {
    session("t0k", "1.17.0", "no").commit();
    assertTrue(new SessionManager(new PreferenceStore(prefs)).hasValidSession());
    assertEquals("t0k", prefs.getString("ApiToken", ""));
    assertEquals("agent@example.com", prefs.getString("UserEmail", ""));
  }

  @Test
  public void sessionWithoutTokenOrVersionIsClearedKeepingRememberedCredentials() {
    session("", "1.17.0", "yes").commit();
    assertFalse(new SessionManager(new PreferenceStore(prefs)).hasValidSession());
    // The "x" default shows that the key was overwritten with an empty string rather than removed.
    assertEquals("", prefs.getString("UserId", "x"));
    assertEquals("agent@example.com", prefs.getString("UserEmail", ""));
    assertEquals("Passw0rd!", prefs.getString("UserPassword", ""));

    // Here RememberMe is "no", so the stored credentials are cleared along with the token.
    session("t0k", "", "no").commit();
    assertFalse(new SessionManager(new PreferenceStore(prefs)).hasValidSession());
    assertEquals("", prefs.getString("ApiToken", "x"));
    assertEquals("", prefs.getString("UserEmail", "x"));
    assertEquals("", prefs.getString("UserPassword", "x"));
  }
}
