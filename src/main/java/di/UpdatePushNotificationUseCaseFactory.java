/*
 * Supplies UpdatePushNotificationUseCase as a new NotificationStatusChecker, handing it the
 * preference store, the platform NotificationManager and its NotificationManagerCompat
 * counterpart, in that order.
 */
package di;

import android.app.NotificationManager;

import androidx.core.app.NotificationManagerCompat;

import prefs.PreferenceStore;
import push.notify.NotificationStatusChecker;
import push.notify.UpdatePushNotificationUseCase;

public final class UpdatePushNotificationUseCaseFactory {
    public static UpdatePushNotificationUseCase provide(PreferenceStore store, NotificationManager notificationManager, NotificationManagerCompat notificationManagerCompat) {
        return new NotificationStatusChecker(store, notificationManager, notificationManagerCompat);
    }
}
