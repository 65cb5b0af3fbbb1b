// Stand-in for Twilio Voice (com.twilio:voice-android), whose calls run in an Android native library that
// no JVM here loads: RegistrationException.
package com.twilio.voice;

public class RegistrationException extends VoiceException {

    public static final int EXCEPTION_REGISTRATION_ERROR = 31301;

    RegistrationException(int errorCode, String message, String explanation) {
        super(errorCode, message, explanation);
    }
}
