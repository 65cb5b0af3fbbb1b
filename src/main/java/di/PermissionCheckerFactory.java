/*
 * Supplies the PermissionChecker as a new ContextPermissionChecker over the given context.
 */
package di;

import android.content.Context;

import push.notify.ContextPermissionChecker;
import push.notify.PermissionChecker;

public final class PermissionCheckerFactory {
    public static PermissionChecker provide(Context context) {
        return new ContextPermissionChecker(context);
    }
}
