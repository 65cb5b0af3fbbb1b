package r5

import com.fullstory.FS

/**
 * Identifies the signed-in user to the analytics session, with traits describing the visitor
 * and the account.
 */
object AnalyticsTracker {
    fun identify(userId: String, traits: Map<String, Any?>) {
        FS.identify(userId, traits)
    }
}
