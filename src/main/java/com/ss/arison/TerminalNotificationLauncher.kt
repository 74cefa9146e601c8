/*
 * Adds a notification whitelist to the launcher. When the whitelist is empty, notification events
 * go to the inherited handling; otherwise only whitelisted packages are shown and all others are
 * dropped. Each shown package gets one overlay holding a scrolling list of its notifications, kept
 * in viewsByPackage until the overlay closes, and later notifications from that package are
 * appended to the open list. The whitelist is read from configurations on create and read again
 * whenever an EmptyHolder event arrives.
 */
package com.ss.arison

import android.app.PendingIntent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.pipes.impl.ScriptExecutor
import com.ss.aris.open.pipes.pri.PRI
import com.ss.arison.model.EmptyHolder
import com.ss.arison.tutorial.TakingScreenshotLauncher

import indi.shinado.piping.feed.NotificationEvent

import org.greenrobot.eventbus.Subscribe

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class TerminalNotificationLauncher : TakingScreenshotLauncher() {

    /**
     * Open overlay per package name: an entry is added when an overlay is built and removed by its
     * close callback, which lets a later notification find the existing list instead of opening
     * another overlay.
     */
    private val viewsByPackage = HashMap<String, View>()
    /**
     * Package names parsed from configurations.notificationWhiteList; an empty list means no
     * filtering.
     */
    private val whiteList = ArrayList<String>()

    private fun showNotification(event: NotificationEvent) {
        // The pipe for the notifying package is resolved on every call, but its icon and name are
        // used only when a new overlay is built.
        val pri = PRI("pipe").addId(2).addExecutable(event.pkg).toString()
        val pipe = ScriptExecutor.getPipe(mPipeManager, pri)
        val view = viewsByPackage[event.pkg]
        val recyclerView: RecyclerView

        if (view != null) {
            recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        } else {
            // Runs for the first notification from this package, or the first after its overlay
            // closed: inflates the card, labels it from the pipe, and wires a vertical list whose
            // rows send their PendingIntent on tap.
            val v = LayoutInflater.from(that).inflate(R.layout.terminal_notification, null)!!
            v.findViewById<ImageView>(R.id.feed_icon).setImageDrawable(pipe.iconDrawable)
            v.findViewById<TextView>(R.id.feed_title).text = pipe.displayName

            recyclerView = v.findViewById<RecyclerView>(R.id.recyclerView).apply {
                layoutManager = LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false)
                adapter = NAdapter(typeface).also {
                    addOnItemTouchListener(ItemClickListener(it))
                }
            }
            viewsByPackage[event.pkg] = v

            displayOverlay(v, null, 240, 240, object : AdvanceConsole.ViewEventCallback {
                override fun onViewClosed(): Boolean {
                    // Forgets the view so the next notification from this package builds a fresh
                    // overlay.
                    viewsByPackage.remove(event.pkg)
                    return true
                }

                override fun onFocusChange(hasFocus: Boolean) {

                }
            })
        }

        (recyclerView.adapter as NAdapter).addData(
            NotificationItem(
                event.title,
                event.content,
                timeFormat.format(Date()),
                event.intent
            )
        )
    }

    /**
     * Time-of-day stamp such as 14:05:09, taken when the notification reaches showNotification,
     * not from the event itself.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Empty segments are dropped, so "a;;b;" gives [a, b], and an empty setting leaves the
        // whitelist empty.
        configurations.notificationWhiteList.split(";").apply {
            forEach {
                if (it.isNotEmpty()) whiteList.add(it)
            }

            errorLog("whitelist -> $this")
        }

    }

    override fun onNotificationEvent(event: NotificationEvent) {
        if (whiteList.isEmpty()) super.onNotificationEvent(event)
        else {
            if (whiteList.contains(event.pkg)) showNotification(event)
        }
    }

    @Subscribe
    fun onWhiteListChangedEvent(e: EmptyHolder) {
        // Cleared first so that removed packages stop matching; parsing is the same as in
        // onCreate.
        whiteList.clear()
        configurations.notificationWhiteList.split(";").apply {
            forEach {
                if (it.isNotEmpty()) whiteList.add(it)
            }

            errorLog("whitelist -> $this")
        }

    }

    private class NotificationItem(
        val title: String,
        val content: String,
        val time: String,
        val pendingIntent: PendingIntent?
    )

    /**
     * Each row shows the time in red, then a bar and the title, with title and content drawn in
     * the launcher's typeface.
     */
    private class NAdapter(private val typeface: Typeface) :
        BaseQuickAdapter<NotificationItem, BaseViewHolder>(R.layout.layout_item_terminal_notification) {
        override fun convert(helper: BaseViewHolder, item: NotificationItem) {
            helper.setTypeface(R.id.notification_title, typeface)
                .setTypeface(R.id.notification_content, typeface)
                .setText(
                    R.id.notification_title, Html.fromHtml(
                        "<font color='#FF0000'>${item.time}</font> | ${item.title}"
                    )
                )
                .setText(R.id.notification_content, item.content)
        }
    }

    /**
     * Tapping a row fires its stored PendingIntent; a missing item, or an intent its app has
     * cancelled, is ignored.
     */
    private class ItemClickListener(private val notificationAdapter: NAdapter) : OnItemClickListener() {
        override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            try {
                (notificationAdapter.getItem(position) as NotificationItem?)?.pendingIntent?.send()
            } catch (e: PendingIntent.CanceledException) {
            }
        }

    }
}
