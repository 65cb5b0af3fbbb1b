/*
 * Checks PhoneFormatter's display, E.164 and validity rules on fixed inputs, including that text
 * it cannot parse comes back unchanged from formatForDisplay and toE164.
 */
package app.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PhoneFormatterTest {

  @Test
  public void showsUsNumbersNationallyAndOthersInternationally() {
    assertEquals("(415) 555-0134", PhoneFormatter.formatForDisplay("+14155550134"));
    assertEquals("+44 20 7946 0958", PhoneFormatter.formatForDisplay("+442079460958"));
    assertEquals("not a number", PhoneFormatter.formatForDisplay("not a number"));
  }

  @Test
  public void convertsToE164WithUsAsDefaultRegion() {
    // With no leading plus the number is read as a US one, so the national form gains +1.
    assertEquals("+14155550134", PhoneFormatter.toE164("(415) 555-0134"));
    assertEquals("abc", PhoneFormatter.toE164("abc"));
  }

  @Test
  public void validatesNumbers() {
    assertTrue(PhoneFormatter.isValidNumber("+14155550134"));
    assertFalse(PhoneFormatter.isValidNumber("+1415"));
    assertFalse(PhoneFormatter.isValidNumber("abc"));
  }
}
