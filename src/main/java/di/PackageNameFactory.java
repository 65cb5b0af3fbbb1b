/*
 * Returns the package name of the given context.
 */
package di;

import android.content.Context;

public final class PackageNameFactory {
    public static String provide(Context context) {
        return context.getPackageName();
    }
}
