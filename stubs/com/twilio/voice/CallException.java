// Stand-in for Twilio Voice (com.twilio:voice-android), whose calls run in an Android native library that
// no JVM here loads: CallException.
package com.twilio.voice;

public class CallException extends VoiceException {

    CallException(int errorCode, String message, String explanation) {
        super(errorCode, message, explanation);
    }
}
