/*
 * Cache-key contract: keys define equality and hashing and can write their identity bytes into a
 * MessageDigest.
 */
package app.lanronor;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface Key {
    Charset CHARSET = Charset.forName("UTF-8");

    @Override
    boolean equals(Object other);

    @Override
    int hashCode();

    void updateDiskCacheKey(MessageDigest messageDigest);
}
