package indi.shinado.piping.feed

import android.app.Notification
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import org.greenrobot.eventbus.EventBus

/**
 * The notification-listener service (enabled by the user in the notification-listener settings):
 * each notification another app posts goes to the launcher as a NotificationEvent; connecting and
 * losing the listener is told as a NotificationLifecycleEvent.
 */
class NotificationListener : NotificationListenerService() {

    override fun onListenerConnected() {
        // Status 1 means connected; any other status means the listener was lost.
        EventBus.getDefault().post(NotificationLifecycleEvent(1))
    }

    override fun onListenerDisconnected() {
        EventBus.getDefault().post(NotificationLifecycleEvent(0))
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        // Skips this app's own notifications.
        if (sbn.packageName == packageName) return
        val extras = sbn.notification.extras
        // A missing title or text becomes "", so the event never carries null strings.
        val title = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() ?: ""
        val text = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() ?: ""
        EventBus.getDefault().post(NotificationEvent(title, text, sbn.packageName, sbn.notification.contentIntent))
    }
}
