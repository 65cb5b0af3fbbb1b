/*
 * Returns the system NotificationManager for the context, cast from getSystemService with
 * NOTIFICATION_SERVICE.
 */
package di;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationManagerFactory {
    public static NotificationManager provide(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
