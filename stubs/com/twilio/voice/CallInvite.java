// Stand-in for Twilio Voice (com.twilio:voice-android), whose calls run in an Android native library that
// no JVM here loads: CallInvite, an incoming call offered by a push message (see Voice.handleMessage):
// its caller, callee, call SID and custom parameters. It travels in intents as a Parcelable.
package com.twilio.voice;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class CallInvite implements Parcelable {

    private final String callSid;
    private final String from;
    private final String to;
    private final Map<String, String> customParameters;

    CallInvite(String callSid, String from, String to, Map<String, String> customParameters) {
        this.callSid = callSid;
        this.from = from;
        this.to = to;
        this.customParameters = Collections.unmodifiableMap(new HashMap<>(customParameters));
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getCallSid() {
        return callSid;
    }

    public Map<String, String> getCustomParameters() {
        return customParameters;
    }

    /** Sids of the invites answered so far: an invite can be answered once, whichever copy of it is used. */
    private static final Set<String> ACCEPTED = Collections.synchronizedSet(new HashSet<String>());

    /** Answers the invite; the returned call is connected at once. Answering it again fails to connect. */
    public synchronized Call accept(Context context, Call.Listener listener) {
        if (!ACCEPTED.add(callSid)) {
            return Call.failed(this, listener, new CallException(31000, "Call already accepted",
                    "This call invite has already been accepted"));
        }
        return Call.accept(this, listener);
    }

    /** Declines the invite; there is no Twilio host here to tell, so the caller is not told. */
    public synchronized void reject(Context context) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callSid);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeInt(customParameters.size());
        for (Map.Entry<String, String> entry : customParameters.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public static final Parcelable.Creator<CallInvite> CREATOR = new Parcelable.Creator<CallInvite>() {
        @Override
        public CallInvite createFromParcel(Parcel in) {
            String callSid = in.readString();
            String from = in.readString();
            String to = in.readString();
            return new CallInvite(callSid, from, to, readParameters(in));
        }

        @Override
        public CallInvite[] newArray(int size) {
            return new CallInvite[size];
        }
    };

    private static Map<String, String> readParameters(Parcel in) {
        int size = in.readInt();
        Map<String, String> parameters = new HashMap<>();
        for (int i = 0; i < size; i++) {
            parameters.put(in.readString(), in.readString());
        }
        return parameters;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CallInvite)) {
            return false;
        }
        CallInvite other = (CallInvite) o;
        return Objects.equals(callSid, other.callSid) && Objects.equals(from, other.from)
                && Objects.equals(to, other.to) && customParameters.equals(other.customParameters);
    }

    @Override
    public int hashCode() {
        return Objects.hash(callSid, from, to, customParameters);
    }
}
