// Stand-in for Twilio Voice (com.twilio:voice-android), whose calls run in an Android native library that
// no JVM here loads: Voice, the entry point.
// - register/unregister: there is no Twilio host here, so a non-empty access token and FCM token are
//   taken as registered (unregistered), and an empty one is an error; the listener hears it on the main
//   thread. The registrations taken are kept (registeredAccessToken), as Twilio keeps them.
// - handleMessage: reads a push message's data as Twilio sends it: twi_message_type "twilio.voice.call"
//   (an invite) or "twilio.voice.cancel" (a cancelled invite), twi_call_sid, twi_from, twi_to, and
//   twi_params, the custom parameters as a URL-encoded query string (k1=v1&k2=v2). Other messages are
//   not Twilio's: it returns false and the listener hears nothing.
// - connect: see Call.
package com.twilio.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public abstract class Voice {

    public enum RegistrationChannel {
        FCM, GCM;

        @Override
        public String toString() {
            return name().toLowerCase();
        }
    }

    private static final String MESSAGE_TYPE = "twi_message_type";
    private static final String TYPE_CALL = "twilio.voice.call";
    private static final String TYPE_CANCEL = "twilio.voice.cancel";

    // Each registered FCM token with the access token it was registered with.
    private static final Map<String, String> registrations = new HashMap<>();

    Voice() {
    }

    /** The access token this FCM token was last registered with, or null when it is not registered. */
    public static synchronized String registeredAccessToken(String fcmToken) {
        return registrations.get(fcmToken);
    }

    public static void register(final String accessToken, RegistrationChannel channel, final String fcmToken,
                                final RegistrationListener listener) {
        final boolean valid = !isEmpty(accessToken) && !isEmpty(fcmToken);
        if (valid) {
            synchronized (Voice.class) {
                registrations.put(fcmToken, accessToken);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    listener.onRegistered(accessToken, fcmToken);
                } else {
                    listener.onError(new RegistrationException(RegistrationException.EXCEPTION_REGISTRATION_ERROR,
                            "Registration failed", "An access token and an FCM token are needed"), accessToken, fcmToken);
                }
            }
        });
    }

    public static void unregister(final String accessToken, RegistrationChannel channel, final String fcmToken,
                                  final UnregistrationListener listener) {
        final boolean valid = !isEmpty(accessToken) && !isEmpty(fcmToken);
        if (valid) {
            synchronized (Voice.class) {
                registrations.remove(fcmToken);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    listener.onUnregistered(accessToken, fcmToken);
                } else {
                    listener.onError(new RegistrationException(RegistrationException.EXCEPTION_REGISTRATION_ERROR,
                            "Unregistration failed", "An access token and an FCM token are needed"), accessToken, fcmToken);
                }
            }
        });
    }

    public static Call connect(Context context, ConnectOptions connectOptions, Call.Listener listener) {
        return Call.connect(connectOptions, listener);
    }

    /** Returns whether the data was a Twilio voice message; if so the listener has heard what it held. */
    public static synchronized boolean handleMessage(Context context, Map<String, String> data, MessageListener listener) {
        if (data == null) {
            return false;
        }
        String type = data.get(MESSAGE_TYPE);
        String callSid = data.get("twi_call_sid");
        if (isEmpty(callSid) || !(TYPE_CALL.equals(type) || TYPE_CANCEL.equals(type))) {
            return false;
        }
        String from = data.get("twi_from");
        String to = data.get("twi_to");
        Map<String, String> parameters = parseParameters(data.get("twi_params"));
        if (TYPE_CALL.equals(type)) {
            listener.onCallInvite(new CallInvite(callSid, from, to, parameters));
        } else {
            listener.onCancelledCallInvite(new CancelledCallInvite(callSid, from, to, parameters), null);
        }
        return true;
    }

    private static Map<String, String> parseParameters(String query) {
        Map<String, String> parameters = new HashMap<>();
        if (isEmpty(query)) {
            return parameters;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            parameters.put(decode(key), decode(value));
        }
        return parameters;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
