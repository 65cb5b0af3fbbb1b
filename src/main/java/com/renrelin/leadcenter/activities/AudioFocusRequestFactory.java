/*
 * Static factory giving a fresh AudioFocusRequest.Builder for the supplied duration hint, which
 * callers then finish configuring.
 */
package com.renrelin.leadcenter.activities;

import android.media.AudioFocusRequest;

public final class AudioFocusRequestFactory {

    public static AudioFocusRequest.Builder newBuilder(int durationHint) {
        return new AudioFocusRequest.Builder(durationHint);
    }

}
