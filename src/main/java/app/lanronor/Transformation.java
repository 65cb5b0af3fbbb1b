/*
 * A Key that also produces a resource from an input resource and a target width and height.
 */
package app.lanronor;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

public interface Transformation<T> extends Key {
    Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight);
}
