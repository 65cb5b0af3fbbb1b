/*
 * Supplies the NotificationManagerCompat that NotificationManagerCompat.from gives for the
 * context.
 */
package di;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public final class NotificationCompatFactory {
    public static NotificationManagerCompat provide(Context context) {
        return NotificationManagerCompat.from(context);
    }
}
