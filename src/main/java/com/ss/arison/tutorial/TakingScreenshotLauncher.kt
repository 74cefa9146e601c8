package com.ss.arison.tutorial

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ss.arison.R
import indi.shinado.piping.bridge.IPushNotification
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Launcher that can render push notifications as feed cards, using its own layout and launcher
 * icon.
 */
abstract class TakingScreenshotLauncher : BaseFeedCampaignLauncher(), IPushNotification {

    override fun displayNotification(
        title: String, body: String,
        link: String,
        id: Int, bitmap: Bitmap?, onClickListener: View.OnClickListener
    ) {
        // Inflated with no parent, so layout params from the XML root are not applied; the view is
        // filled and wired here, then shown in an overlay as the launcher's notification cards are.
        val v: View = LayoutInflater.from(that).inflate(R.layout.layout_notification_feed, null, false)

        val feedIcon = v.findViewById<ImageView>(R.id.feed_icon)
        feedIcon.setImageResource(R.drawable.ic_launcher)

        val tvTitle = v.findViewById<TextView>(R.id.feed_title)
        tvTitle.text = title

        val content = v.findViewById<TextView>(R.id.feed_content_content)
        content.text = body

        val image = v.findViewById<ImageView>(R.id.feed_large_image)
        // A null bitmap clears the large image instead of leaving a stale one.
        image.setImageBitmap(bitmap)

        val time = v.findViewById<TextView>(R.id.feed_time)
        // Shows the time of display, not when the notification was sent, in 24-hour form such as
        // 14:05:09.
        time.text = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())

        v.setOnClickListener(onClickListener)
        displayOverlay(v, null, 240, 240, null)
    }

}
