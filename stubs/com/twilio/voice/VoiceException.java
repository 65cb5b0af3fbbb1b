// Stand-in for Twilio Voice (com.twilio:voice-android), whose calls run in an Android native library that
// no JVM here loads: VoiceException, an error with a code and an explanation.
package com.twilio.voice;

public class VoiceException extends Exception {

    private final int errorCode;
    private final String explanation;

    VoiceException(int errorCode, String message, String explanation) {
        super(message);
        this.errorCode = errorCode;
        this.explanation = explanation;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getExplanation() {
        return explanation;
    }
}
