/*
 * Declares push setup: notification channels, user registration, and Voice push registration and
 * unregistration.
 */
package push.notify

import app.calls2.FCMUserData as FcmUserData
import app.navigation.EventHandler
import app.navigation.ResultHandler

interface PushRegistrar {
    fun setupChannels()
    fun registerUser(userData: FcmUserData, handler: ResultHandler)
    fun unregisterTwilio(handler: EventHandler)
    fun registerFcmToken(token: String)
}
