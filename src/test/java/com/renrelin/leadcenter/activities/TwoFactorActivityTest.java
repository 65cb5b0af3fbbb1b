/*
 * Drives the two-factor code screen through Robolectric with the extras it is opened with: whether
 * the code comes by SMS, the email and the password. The open helper builds and sets up the
 * activity with those extras. One test checks when submit is enabled and the result intent the
 * screen finishes with. The other checks the email-code prompt text, a view left invisible, and
 * the cancelled result after back.
 */
package com.renrelin.leadcenter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.renrelin.leadcenter.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The code screen's rules: the six-character code, the email-code prompt, cancelling. */
@RunWith(RobolectricTestRunner.class)
public class TwoFactorActivityTest {
  private static TwoFactorActivity open(boolean sms) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), TwoFactorActivity.class)
        .putExtra("TWO_FACTOR_SMS_KEY", sms)
        .putExtra("TWO_FACTOR_EMAIL_KEY", "mailcode@example.com")
        .putExtra("TWO_FACTOR_PASSWORD_KEY", "Passw0rd!");
    // setup takes the activity through create, start and resume, so its views exist and their
    // listeners are attached before the test types.
    return Robolectric.buildActivity(TwoFactorActivity.class, intent).setup().get();
  }

  @Test
  public void onlySixCharactersAreSubmittedWithTheCredentials() {
    TwoFactorActivity screen = open(true);
    EditText code = screen.findViewById(R.id.U3);
    View submit = screen.findViewById(R.id.Y4);
    // Five and seven characters both leave submit disabled, so only a code of exactly six enables
    // it.
    code.setText("12345");
    assertFalse(submit.isEnabled());
    code.setText("1234567");
    assertFalse(submit.isEnabled());
    code.setText("135790");
    submit.performClick();
    assertTrue(screen.isFinishing());
    Intent result = Shadows.shadowOf(screen).getResultIntent();
    assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
    // The result carries the typed code beside the email and password, which are passed back
    // unchanged from the extras.
    assertEquals("135790", result.getStringExtra("TWO_FACTOR_OTP_KEY"));
    assertEquals("mailcode@example.com", result.getStringExtra("TWO_FACTOR_EMAIL_KEY"));
    assertEquals("Passw0rd!", result.getStringExtra("TWO_FACTOR_PASSWORD_KEY"));
  }

  @Test
  public void emailCodeHidesResendAndBackCancels() {
    TwoFactorActivity screen = open(false);
    assertEquals(screen.getString(R.string.two_factor_email_prompt), ((TextView) screen.findViewById(R.id.V3)).getText().toString());
    assertEquals(View.INVISIBLE, screen.findViewById(R.id.W3).getVisibility());
    screen.onBackPressed();
    assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(screen).getResultCode());
  }
}
