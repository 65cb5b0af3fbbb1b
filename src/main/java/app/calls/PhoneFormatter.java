/*
 * Formats and validates phone numbers with libphonenumber, treating numbers without a country code
 * as US. The formatters return unparseable input unchanged, and isValidNumber reports it as
 * invalid. The PhoneNumberUtil instance is fetched once and cached.
 */
package app.calls;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

public class PhoneFormatter {
  static private PhoneNumberUtil phoneUtil;

  static public String formatForDisplay(String number) {
    try {
      PhoneNumber phoneNumber = getPhoneUtil().parse(number, "US");
      number = getPhoneUtil().format(phoneNumber, PhoneNumberFormat.INTERNATIONAL);
      // e.g. "4155550123" formats as "+1 415-555-0123", so it switches to the national form "(415)
      // 555-0123". A "+44" number keeps its international form.
      if (number.startsWith("+1")) {
        number = getPhoneUtil().format(phoneNumber, PhoneNumberFormat.NATIONAL);
      }
    } catch (NumberParseException e) { }
    return number;
  }

  static public PhoneNumberUtil getPhoneUtil() {
    if (PhoneFormatter.phoneUtil == null) {
      PhoneFormatter.phoneUtil = PhoneNumberUtil.getInstance();
    }
    return PhoneFormatter.phoneUtil;
  }

  static public boolean isValidNumber(String e164Number) {
    try {
      PhoneNumber phoneNumber = getPhoneUtil().parse(e164Number, "US");
      return PhoneFormatter.getPhoneUtil().isValidNumber(phoneNumber);
    } catch (NumberParseException e) { }
    return false;
  }

  static public String toE164(String number) {
    try {
      PhoneNumber phoneNumber = getPhoneUtil().parse(number, "US");
      // e.g. "(415) 555-0123" becomes "+14155550123".
      number = getPhoneUtil().format(phoneNumber, PhoneNumberFormat.E164);
    } catch (NumberParseException e) { }
    return number;
  }
}
