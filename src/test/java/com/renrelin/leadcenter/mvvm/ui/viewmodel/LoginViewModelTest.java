/*
 * Exercises LoginViewModel against a fake LoginRepository that answers every login with a fixed
 * status and body and records the payloads sent, the values stored and the errors reported. On a
 * 401, the body's error text, failed_attempts and max_attempts decide the title and message pair
 * published on getError. Other failures publish the generic apology, and success writes the
 * session keys. Values are read through peekContent, some only after the main looper has been
 * idled.
 */
package com.renrelin.leadcenter.mvvm.ui.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import agent.LoginCallback;
import agent.LoginRepository;
import api.model.LoginPayload;
import api.model.LoginResponse;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import kotlin.Pair;
import kotlin.Triple;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The answers of the login request and what LoginViewModel makes of them. */
@RunWith(RobolectricTestRunner.class)
public class LoginViewModelTest {

  /** A repository that answers every login with the given status and body, and keeps what is stored. */
  private static final class Answering implements LoginRepository {
    /**
     * stored plays the preferences, sent keeps each payload handed to submitLogin, and reported
     * keeps each exception passed to reportError.
     */
    final Map<String, String> stored = new HashMap<>();
    final List<LoginPayload> sent = new ArrayList<>();
    final List<Exception> reported = new ArrayList<>();
    int status;
    String body;

    Answering(int status, String body) {
      this.status = status;
      this.body = body;
    }

    /**
     * This fixed version is what a successful login must record under LastLoggedInVersion.
     */
    @Override public String getAppVersion() { return "1.17.0"; }

    /**
     * status picks the answer: 0 fails the request with an IOException, 200 parses body as a
     * LoginResponse, and any other code goes to onHttpError with body as JSON.
     */
    @Override public void submitLogin(LoginPayload payload, LoginCallback callback) {
      sent.add(payload);
      if (status == 0) {
        callback.onError(new java.io.IOException("timeout"));
      } else if (status == 200) {
        callback.onSuccess(new Gson().fromJson(body, LoginResponse.class));
      } else {
        // An empty body reaches onHttpError as an empty JSON response, which the model answers
        // with the generic apology.
        callback.onHttpError(status, ResponseBody.create(MediaType.get("application/json"), body));
      }
    }

    /**
     * Booleans are kept as the strings yes and no, so an unset key reads false, and a missing
     * string reads as empty.
     */
    @Override public boolean getBoolean(String key) { return "yes".equals(stored.get(key)); }
    @Override public void putBoolean(String key, boolean value) { stored.put(key, value ? "yes" : "no"); }
    @Override public String getString(String key) { return stored.getOrDefault(key, ""); }
    @Override public void putString(String key, String value) { stored.put(key, value); }
    @Override public void commit() {}
    /**
     * Strings resolve through the Robolectric application's resources, so the asserted messages
     * are the app's own string resources filled with the given arguments.
     */
    @Override public String resolve(int resId) { return RuntimeEnvironment.getApplication().getString(resId); }
    @Override public String resolve(int resId, String arg) { return RuntimeEnvironment.getApplication().getString(resId, arg); }
    @Override public String getPluralString(int resId, String arg, Integer count) {
      return RuntimeEnvironment.getApplication().getString(resId, arg, count);
    }
    @Override public void reportError(Exception e) { reported.add(e); }
  }

  /**
   * Logs in once against a 401 with the given body and returns the published title and message, or
   * null when none was published; the looper is not idled first.
   */
  private static Pair<String, String> errorFor(String body) {
    LoginViewModel model = new LoginViewModel(new Answering(401, body));
    model.login("a@example.com", "pw", null, false);
    return model.getError().getValue() == null ? null : model.getError().getValue().peekContent();
  }

  @Test
  public void wrongCredentialsTellTheAttemptsLeft() {
    // 2 failed of 5 leaves 3 attempts, and 4 of 5 leaves 1, in the singular; the authentication
    // code error counts the same way, so 3 of 5 leaves 2.
    assertEquals(new Pair<>("Login failed", "Invalid email or password. 3 attempts left."),
        errorFor("{\"error\":\"Invalid email address or password.\",\"failed_attempts\":2,\"max_attempts\":5}"));
    assertEquals("Invalid email or password. 1 attempt left.",
        errorFor("{\"error\":\"Invalid email address or password.\",\"failed_attempts\":4,\"max_attempts\":5}").getSecond());
    assertEquals("Invalid authentication code. 2 attempts left.",
        errorFor("{\"error\":\"Invalid authentication code\",\"failed_attempts\":3,\"max_attempts\":5}").getSecond());
  }

  @Test
  public void noAttemptsLeftOrLockedAccountIsLocked() {
    Pair<String, String> locked = new Pair<>("Account locked",
        "Your account is temporarily locked. Please try again later or contact support.");
    // Reaching max_attempts gives the locked pair even for the password error, and so does the
    // locked error text.
    assertEquals(locked, errorFor("{\"error\":\"Invalid email address or password.\",\"failed_attempts\":5,\"max_attempts\":5}"));
    assertEquals(locked, errorFor("{\"error\":\"Your account is temporarily locked.\",\"failed_attempts\":5,\"max_attempts\":5}"));
  }

  @Test
  public void noAccessAndUnknownErrors() {
    assertEquals(new Pair<>("Login failed", "You do not have access."), errorFor("{\"error\":\"You do not have access.\"}"));
    // A 500 matches no known text, so the apology is shown and the server's error text becomes the
    // message of the reported exception.
    Answering repository = new Answering(500, "{\"error\":\"Server exploded\"}");
    LoginViewModel model = new LoginViewModel(repository);
    model.login("a@example.com", "pw", null, false);
    assertTrue(model.getError().getValue().peekContent().getSecond().startsWith("Sorry, something went wrong."));
    assertEquals("Server exploded", repository.reported.get(0).getMessage());
  }

  @Test
  public void failedRequestOrEmptyErrorBodyTellsSomethingWentWrong() {
    // Status 0 fails the request itself; once the looper has run, loading is false again and the
    // apology is shown.
    LoginViewModel offline = new LoginViewModel(new Answering(0, null));
    offline.login("a@example.com", "pw", null, false);
    ShadowLooper.idleMainLooper();
    assertFalse(offline.getLoading().getValue().peekContent());
    assertTrue(offline.getError().getValue().peekContent().getSecond().startsWith("Sorry, something went wrong."));
    assertTrue(errorFor("").getSecond().startsWith("Sorry, something went wrong."));
  }

  @Test
  public void codeRequiredAsksForTheCode() {
    // This error asks for the code instead: getTwoFactorRequest receives the sms flag with the
    // email and password, and getError stays unset.
    LoginViewModel model = new LoginViewModel(new Answering(401, "{\"error\":\"Authentication code required\",\"sms\":true}"));
    model.login("a@example.com", "pw", null, false);
    assertEquals(new Triple<>(true, "a@example.com", "pw"), model.getTwoFactorRequest().getValue().peekContent());
    assertNull(model.getError().getValue());
  }

  @Test
  public void emptyFieldsSendNothing() {
    Answering repository = new Answering(200, "{}");
    LoginViewModel model = new LoginViewModel(repository);
    // An empty email or an empty password stops the login before submitLogin, so nothing is sent.
    model.login("", "pw", null, true);
    model.login("a@example.com", "", null, true);
    assertTrue(repository.sent.isEmpty());
  }

  @Test
  public void successStoresTheSessionAndCredentialsOnlyWhenRemembered() {
    String answer = "{\"access_token\":\"t0k\",\"id\":\"7\",\"first_name\":\"Avery\",\"last_name\":\"Stone\"}";
    Answering forgetful = new Answering(200, answer);
    LoginViewModel model = new LoginViewModel(forgetful);
    // The code passed to login travels in the payload and is read back through getOtpAttempt.
    model.login("a@example.com", "pw", "123456", false);
    assertEquals("123456", forgetful.sent.get(0).getOtpAttempt());
    assertTrue(model.getLoginSuccess().getValue().peekContent());
    assertEquals("t0k", forgetful.stored.get("ApiToken"));
    assertEquals("7", forgetful.stored.get("UserId"));
    // UserName joins the first and last name with a space, and UserEmail is stored empty when
    // remember is off.
    assertEquals("Avery Stone", forgetful.stored.get("UserName"));
    assertEquals("1.17.0", forgetful.stored.get("LastLoggedInVersion"));
    assertEquals("", forgetful.stored.get("UserEmail"));
    assertFalse(forgetful.getBoolean("RememberMe"));

    Answering remembering = new Answering(200, answer);
    // With remember on, the email is stored, and a new model over the same repository autofills
    // the email and password after loadSavedCredentials.
    new LoginViewModel(remembering).login("a@example.com", "pw", null, true);
    assertEquals("a@example.com", remembering.stored.get("UserEmail"));
    LoginViewModel next = new LoginViewModel(remembering);
    next.loadSavedCredentials();
    ShadowLooper.idleMainLooper();
    assertEquals(new Pair<>("a@example.com", "pw"), next.getAutofill().getValue().peekContent());
  }

  @Test
  public void rememberMeBoxFollowsTheSubmittedChoice() {
    // Each choice is checked on a failing login, so the box follows what was submitted, whatever
    // the outcome.
    for (boolean choice : new boolean[] {true, false}) {
      LoginViewModel model = new LoginViewModel(new Answering(401, "{\"error\":\"You do not have access.\"}"));
      model.login("a@example.com", "pw", null, choice);
      ShadowLooper.idleMainLooper();
      assertEquals(choice, model.getRememberMeCheck().getValue().peekContent());
    }
  }
}
