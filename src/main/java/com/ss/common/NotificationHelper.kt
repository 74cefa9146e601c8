/*
 * Returns notification builders tied to the app's single "default" channel.
 */
package com.ss.common

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

/**
 * Notification builders on the app's one channel (made on first use from Android 8 on).
 */
object NotificationHelper {

    private const val channelId = "default"

    @JvmStatic
    fun newBuilder(context: Context): NotificationCompat.Builder {
        // Channels exist only from Android 8 on; older versions ignore the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel that already exists with these values changes nothing, so this
            // runs on every call.
            manager.createNotificationChannel(NotificationChannel(channelId,
                    context.getString(R.string.notification_channel_default), NotificationManager.IMPORTANCE_DEFAULT))
        }
        return NotificationCompat.Builder(context, channelId)
    }
}
