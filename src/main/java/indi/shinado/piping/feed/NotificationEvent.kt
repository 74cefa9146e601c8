package indi.shinado.piping.feed

import android.app.PendingIntent

/** A notification posted by the app [pkg]; [intent] opens it, when it has one. */
class NotificationEvent(val title: String, val content: String, val pkg: String, val intent: PendingIntent?)
