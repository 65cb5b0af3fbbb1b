/*
 * Returns the given context's PackageManager as getPackageManager gives it.
 */
package di;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageManagerFactory {
    public static PackageManager provide(Context context) {
        return context.getPackageManager();
    }
}
