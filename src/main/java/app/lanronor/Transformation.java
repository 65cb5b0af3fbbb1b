package app.lanronor;

import android.content.Context;

import c4.v_2;

public interface Transformation<T> extends Key {
    /**
     * Returns the resource produced for the requested output size. As a Key, the transformation is
     * also part of cache identity.
     */
    v_2<T> transform(Context context, v_2<T> resource, int outWidth, int outHeight);
}
