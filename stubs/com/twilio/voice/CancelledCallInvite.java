// Stand-in for Twilio Voice (com.twilio:voice-android), whose calls run in an Android native library that
// no JVM here loads: CancelledCallInvite, the push message saying that the caller hung up before
// the invite of the same call SID was answered. It travels in intents as a Parcelable.
package com.twilio.voice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class CancelledCallInvite implements Parcelable {

    private final String callSid;
    private final String from;
    private final String to;
    private final Map<String, String> customParameters;

    CancelledCallInvite(String callSid, String from, String to, Map<String, String> customParameters) {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The same parcel form as the invite of the same call.
        new CallInvite(callSid, from, to, customParameters).writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<CancelledCallInvite> CREATOR = new Parcelable.Creator<CancelledCallInvite>() {
        @Override
        public CancelledCallInvite createFromParcel(Parcel in) {
            CallInvite invite = CallInvite.CREATOR.createFromParcel(in);
            return new CancelledCallInvite(invite.getCallSid(), invite.getFrom(), invite.getTo(), invite.getCustomParameters());
        }

        @Override
        public CancelledCallInvite[] newArray(int size) {
            return new CancelledCallInvite[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CancelledCallInvite)) {
            return false;
        }
        CancelledCallInvite other = (CancelledCallInvite) o;
        return Objects.equals(callSid, other.callSid) && Objects.equals(from, other.from)
                && Objects.equals(to, other.to) && customParameters.equals(other.customParameters);
    }

    @Override
    public int hashCode() {
        return Objects.hash(callSid, from, to, customParameters);
    }
}
