/*
 * Supplies AppVersionInfo as a new PackageVersionInfo built on the given PackageManager and
 * package name.
 */
package di;

import android.content.pm.PackageManager;

import push.notify.AppVersionInfo;
import push.notify.PackageVersionInfo;

public final class AppVersionInfoFactory {
    public static AppVersionInfo provide(PackageManager packageManager, String packageName) {
        return new PackageVersionInfo(packageManager, packageName);
    }
}
