package fcm

/**
 * A push message's content.
 */
class FcmPayload {

    /** The "flag" extra of a Home launch started from a push notification. */
    object Notification {
        const val value = 1
    }
}
