package fcm

import java.io.Serializable

/**
 * A push message's content.
 */
class FcmPayload(val id: String?, val title: String, val content: String, val type: Int) : Serializable {

    /** The "flag" extra of a Home launch started from a push notification. */
    object Notification {
        const val value = 1
    }

    companion object {
        /** A plain notification that opens the launcher. */
        fun defaultType(): Int = Notification.value
    }
}
