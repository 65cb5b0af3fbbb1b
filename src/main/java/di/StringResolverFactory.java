/*
 * Supplies the StringResolver as a new ContextStringResolver over the given context.
 */
package di;

import android.content.Context;

import push.notify.ContextStringResolver;
import push.notify.StringResolver;

public final class StringResolverFactory {
    public static StringResolver provide(Context context) {
        return new ContextStringResolver(context);
    }
}
