/*
 * Collects typed option values in a map keyed by Option so that the collection can act as a cache
 * key. Equality and hashing come from the map contents, and updateDiskCacheKey lets each stored
 * option write its own value into a digest.
 */
package app.lanronor;

import java.security.MessageDigest;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

public final class LoadOptions implements Key {
    private final ArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

    /**
     * Binds the wildcard Option<?> to a type T so the stored Object can be cast and handed to
     * update; the cast is unchecked.
     */
    private static <T> void updateDigest(Option<T> option, Object obj, MessageDigest messageDigest) {
        option.update((T) obj, messageDigest);
    }

    // Falls back to the option's own default when no value was set.
    public <T> T get(Option<T> option) {
        // containsKey is checked instead of testing for a null result, so an option explicitly set
        // to null returns null rather than the default.
        return this.values.containsKey(option) ? (T) this.values.get(option) : option.getDefaultValue();
    }

    public void putAll(LoadOptions other) {
        this.values.putAll((SimpleArrayMap<Option<?>, Object>) other.values);
    }

    public <T> LoadOptions set(Option<T> option, T value) {
        this.values.put(option, value);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof LoadOptions) {
            return this.values.equals(((LoadOptions)o).values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{values=" + this.values + '}';
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        for (int i = 0; i < this.values.size(); i++) {
            updateDigest(this.values.keyAt(i), this.values.valueAt(i), messageDigest);
        }
    }
}
