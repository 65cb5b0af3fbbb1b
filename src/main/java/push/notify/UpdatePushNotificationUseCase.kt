package push.notify

/**
 * Brings the push registration in step with the device's notification settings, behind an
 * interface so callers need no Android types.
 */
interface UpdatePushNotificationUseCase {
    fun execute()
}
