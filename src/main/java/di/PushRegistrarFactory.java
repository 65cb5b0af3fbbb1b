/*
 * Builds the PushRegistrar as a new PushRegistrarImpl from the notification manager, Firebase
 * messaging and preference store, passed on as given, a null FirebaseMessaging included.
 */
package di;

import android.app.NotificationManager;

import com.google.firebase.messaging.FirebaseMessaging;

import prefs.PreferenceStore;
import push.notify.PushRegistrar;
import push.notify.PushRegistrarImpl;

public final class PushRegistrarFactory {
    public static PushRegistrar provide(NotificationManager notificationManager, FirebaseMessaging firebaseMessaging, PreferenceStore store) {
        return new PushRegistrarImpl(notificationManager, firebaseMessaging, store);
    }
}
