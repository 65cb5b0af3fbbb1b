package di;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Null when no FirebaseApp has been initialised; PushRegistrarImpl then skips the steps that need
 * it.
 */
public final class FirebaseMessagingFactory {
    public static FirebaseMessaging provide() {
        try {
            return FirebaseMessaging.getInstance();
        } catch (IllegalStateException e) {
            return null;
        }
    }
}
