// Stand-in for Twilio Voice (com.twilio:voice-android): the requests that Twilio's host makes to the app's backend.
// For a call the backend dialled to an agent's app, the status callbacks: in-progress once the agent answers,
// completed once the call ends. Twilio posts them as form fields (CallSid, CallStatus, From, To); here they also carry
// the call's custom parameters, which the backend set when it dialled the call and so knows it by. For a call the app
// places, the request to the backend's TwiML app (/twilio/voice/outgoing) with the connect parameters, the dialled
// number's answer, and the status callback once it ends (completed, From the client, with the connect parameters).
// They go to the backend origin the app is pointed at (BuildConfig.BACKEND_PROPERTY), where the backend stand-in answers
// /twilio/voice/status and /twilio/voice/outgoing; with no origin set there is no backend here to tell, and nothing
// is sent. A failed request leaves the call as it is.
package com.twilio.voice;

import com.renrelin.leadcenter.BuildConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

final class StatusCallback {

    private StatusCallback() {
    }

    /** Tells the backend that the invite's call reached status; returns when the backend has answered. */
    static void send(CallInvite invite, String status) {
        StringBuilder form = new StringBuilder();
        field(form, "CallSid", invite.getCallSid());
        field(form, "CallStatus", status);
        field(form, "From", invite.getFrom());
        field(form, "To", invite.getTo());
        for (Map.Entry<String, String> parameter : invite.getCustomParameters().entrySet()) {
            field(form, parameter.getKey(), parameter.getValue());
        }
        post("/twilio/voice/status", form);
    }

    /**
     * An outgoing call (Voice.connect): Twilio asks the backend's TwiML app for the call, From the identity of the
     * access token, with the connect parameters; the backend dials the number the parameters name.
     */
    static void placed(String callSid, ConnectOptions options) {
        post("/twilio/voice/outgoing", connectForm(callSid, options));
    }

    /** An outgoing call (Voice.connect) ended after Twilio asked the backend for it. */
    static void ended(String callSid, ConnectOptions options) {
        StringBuilder form = connectForm(callSid, options);
        field(form, "CallStatus", "completed");
        post("/twilio/voice/status", form);
    }

    private static StringBuilder connectForm(String callSid, ConnectOptions options) {
        StringBuilder form = new StringBuilder();
        field(form, "CallSid", callSid);
        field(form, "From", "client:" + identity(options.getAccessToken()));
        for (Map.Entry<String, String> parameter : options.getParams().entrySet()) {
            field(form, parameter.getKey(), parameter.getValue());
        }
        return form;
    }

    /** The number an outgoing call dialled answered (DialCallStatus answered). */
    static void dialAnswered(String callSid) {
        StringBuilder form = new StringBuilder();
        field(form, "CallSid", callSid);
        field(form, "DialCallStatus", "answered");
        post("/twilio/voice/outgoing", form);
    }

    /** The identity the access token (a JWT) grants, or "" when it names none. */
    private static String identity(String accessToken) {
        String[] parts = accessToken == null ? new String[0] : accessToken.split("\\.");
        if (parts.length < 2) {
            return "";
        }
        try {
            JSONObject payload = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            return payload.getJSONObject("grants").optString("identity", "");
        } catch (JSONException | IllegalArgumentException e) {
            return "";
        }
    }

    private static void post(String path, StringBuilder form) {
        String origin = BuildConfig.backendOrigin();
        if (origin == null) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(origin + path).openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            // Twilio's host can't reach the backend: the call itself goes on.
        }
    }

    private static void field(StringBuilder form, String key, String value) {
        if (value == null) {
            return;
        }
        try {
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
