// Stand-in for Twilio Voice (com.twilio:voice-android), whose calls run in an Android native library that
// no JVM here loads: Call. No media flows and no Twilio host is reached: an outgoing call
// (Voice.connect) rings at once and is connected a second later; an accepted invite is connected at once, and
// one accepted again fails to connect; disconnect() ends it. The listener hears each change on the main thread,
// as with the real SDK. The call of an accepted invite is one the backend dialled, so Twilio's host tells the
// backend when it is answered and when it ends; an outgoing call is one the backend dials for the app, and Twilio's
// host tells it of the call, of the number's answer and of its end (see StatusCallback). A connected call is bridged to
// a call the backend knows: the invite's CallerNid, the held call an outgoing call joins (X-PH-CRJoinTarget), else the
// outgoing call itself; when the backend moves that call to hold through Twilio (see RestApi), the agent's call ends.
package com.twilio.voice;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Call {

    public enum State {
        CONNECTING, RINGING, CONNECTED, RECONNECTING, DISCONNECTED
    }

    public interface Listener {

        void onConnectFailure(Call call, CallException callException);

        void onRinging(Call call);

        void onConnected(Call call);

        void onReconnecting(Call call, CallException callException);

        void onReconnected(Call call);

        void onDisconnected(Call call, CallException callException);
    }

    /** How long an outgoing call rings before it is answered, in milliseconds. */
    static final long RING_MILLIS = 1000L;

    /** The connected calls by the caller's call each is bridged to. */
    private static final Map<String, Call> BRIDGED = new ConcurrentHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listener listener;
    private final String sid;
    private final String from;
    private final String to;
    /** The invite this call answered; null for an outgoing call. */
    private CallInvite invite;
    /** The options an outgoing call was placed with; null for the call of an invite. */
    private ConnectOptions options;
    /** The caller's call this call is bridged to once connected. */
    private String callerSid;
    private volatile State state = State.CONNECTING;
    private boolean muted;
    private boolean onHold;

    private Call(String sid, String from, String to, Listener listener) {
        this.sid = sid;
        this.from = from;
        this.to = to;
        this.listener = listener;
    }

    /** An outgoing call: it rings, and is connected after RING_MILLIS unless disconnected before. */
    static Call connect(final ConnectOptions options, Listener listener) {
        final Call call = new Call("CA" + UUID.randomUUID().toString().replace("-", ""), null, null, listener);
        call.options = options;
        String joined = options.getParams().get("X-PH-CRJoinTarget");
        call.callerSid = joined == null || joined.isEmpty() ? call.sid : joined;
        call.handler.post(new Runnable() {
            @Override
            public void run() {
                if (call.state == State.CONNECTING) {
                    // Twilio asks the backend for the call, which dials the number.
                    StatusCallback.placed(call.sid, options);
                    call.state = State.RINGING;
                    call.listener.onRinging(call);
                }
            }
        });
        call.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The number answers: Twilio tells the backend.
                if (call.state == State.RINGING) {
                    StatusCallback.dialAnswered(call.sid);
                }
                call.connected();
            }
        }, RING_MILLIS);
        return call;
    }

    /** The call of an accepted invite: it is connected at once. */
    static Call accept(final CallInvite invite, Listener listener) {
        final Call call = new Call(invite.getCallSid(), invite.getFrom(), invite.getTo(), listener);
        call.invite = invite;
        call.callerSid = invite.getCustomParameters().get("CallerNid");
        call.handler.post(new Runnable() {
            @Override
            public void run() {
                // The backend hears of the answer before the app hears the call connected.
                if (call.state == State.CONNECTING) {
                    StatusCallback.send(invite, "in-progress");
                }
                call.connected();
            }
        });
        return call;
    }

    /** The call of an invite that can't be answered: it fails to connect. */
    static Call failed(CallInvite invite, Listener listener, final CallException error) {
        final Call call = new Call(invite.getCallSid(), invite.getFrom(), invite.getTo(), listener);
        call.state = State.DISCONNECTED;
        call.handler.post(new Runnable() {
            @Override
            public void run() {
                call.listener.onConnectFailure(call, error);
            }
        });
        return call;
    }

    private void connected() {
        if (state == State.CONNECTING || state == State.RINGING) {
            state = State.CONNECTED;
            if (callerSid != null) {
                BRIDGED.put(callerSid, this);
                RestApi.start();
            }
            listener.onConnected(this);
        }
    }

    /** The caller's call was moved away from the agent's (to hold): the agent's call bridged to it ends. */
    static void callerMoved(String callerSid) {
        final Call call = BRIDGED.get(callerSid);
        if (call != null) {
            call.handler.post(new Runnable() {
                @Override
                public void run() {
                    call.disconnect();
                }
            });
        }
    }

    /** The caller of an incoming call; null for an outgoing one. */
    public String getFrom() {
        return from;
    }

    /** The callee of an incoming call; null for an outgoing one. */
    public String getTo() {
        return to;
    }

    public String getSid() {
        return sid;
    }

    public State getState() {
        return state;
    }

    public synchronized void mute(boolean mute) {
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    public synchronized void hold(boolean hold) {
        onHold = hold;
    }

    public boolean isOnHold() {
        return onHold;
    }

    /** Sends DTMF digits; there is no media here to carry them, so a connected call takes them silently. */
    public synchronized void sendDigits(String digits) {
    }

    /** Ends the call; the listener hears onDisconnected with no error. A second call does nothing. */
    public synchronized void disconnect() {
        if (state == State.DISCONNECTED) {
            return;
        }
        if (invite != null && state == State.CONNECTED) {
            StatusCallback.send(invite, "completed");
        } else if (options != null && state != State.CONNECTING) {
            StatusCallback.ended(sid, options);
        }
        if (callerSid != null) {
            BRIDGED.remove(callerSid, this);
        }
        state = State.DISCONNECTED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDisconnected(Call.this, null);
            }
        });
    }
}
