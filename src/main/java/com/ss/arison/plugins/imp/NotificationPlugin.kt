/*
 * Shows incoming notifications as a list inside a console plugin panel, and tapping any row opens
 * the system notification shade. EventBus delivers NotificationEvent objects, which are labelled
 * with a pipe display name and a time stamp, then appended to the adapter.
 * NotificationLifecycleEvent toggles the stored "notification_plugin_enabled" flag and the
 * permission hint. createContentView reads that flag when it builds the view. The lifecycle
 * handler looks the hint up in contentView, so it relies on createContentView having run first.
 */
package com.ss.arison.plugins.imp

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.pipes.impl.ScriptExecutor
import com.ss.aris.open.pipes.pri.PRI
import com.ss.arison.R
import com.ss.arison.dock.EnableNotificationHintActivity
import com.ss.arison.plugins.PluginPresenter
import com.ss.berris.impl.AppInfoHelper
import indi.shinado.piping.feed.NotificationEvent
import indi.shinado.piping.feed.NotificationLifecycleEvent
import org.greenrobot.eventbus.Subscribe
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NotificationPlugin(context: Context, console: Console, group: ViewGroup?) :
    PluginPresenter(context, console, group) {


    /**
     * A 24-hour clock with Locale.ENGLISH, so the digits stay ASCII whatever the device locale is;
     * for example, a quarter past three in the afternoon prints as 15:15:00.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)

    /**
     * A single adapter instance is shared by the view and the event handlers, so entries added
     * before the view exists still show once it is attached.
     */
    private val adapter = NotificationAdapter(console, R.layout.layout_item_notification_plugin)

    override val title: String get() = "Notifications"

    @SuppressLint("WrongConstant")
    private fun expandNotificationsPanel() {
        try {
            val statusBarService = hostContext.getSystemService("statusbar")
            Class.forName("android.app.StatusBarManager").getMethod("expandNotificationsPanel")
                .invoke(statusBarService)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun createContentView(parent: ViewGroup): View {
        val view = LayoutInflater.from(hostContext)
            .inflate(R.layout.layout_plugin_notifications, parent, false)

        val mRecyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)

        mRecyclerView.layoutManager = LinearLayoutManager(
            hostContext,
            LinearLayoutManager.VERTICAL,
            false
        )



        mRecyclerView.adapter = adapter
        mRecyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            // The position is ignored, so every row does the same thing.
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                expandNotificationsPanel()
            }
        })

        val tapForPermissionView = view.findViewById<View>(R.id.tap_for_permission_tv)
        tapForPermissionView.setOnClickListener {
            //open settings
            tapForPermissionView.visibility = View.GONE
            hostContext.startActivity(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
            EnableNotificationHintActivity.start(hostContext)
        }
        // Defaults to false, so the hint shows until a lifecycle event with status 1 stores true.
        val enabled = configs.getBoolean("notification_plugin_enabled", false)
        if (enabled) tapForPermissionView.visibility = View.GONE else tapForPermissionView.visibility = View.VISIBLE

        // When AppInfoHelper.isOddVersion() returns true, four fixed sample entries are preloaded
        // before any real event. Only the first of them gets the current time.
        if (AppInfoHelper.isOddVersion()) {
            adapter.addData(listOf(
                NotificationEntry(NotificationEvent("Agent Coulson", "Eyes on package. Be in position in 5.", "", null), "abse.pe", timeFormat.format(Date())),
                NotificationEntry(NotificationEvent("Donald J. Trump", "What the Democrats are doing is “Obstruction of the Senate. It’s wrong Constitutionally, it’s wrong morally, and it’s wrong politically.”", "", null), "Twitter", "11:01:12"),
                NotificationEntry(NotificationEvent("Oliver Queen", "It's CRISIS and everyone is counting on us. Now suit up!", "", null), "Team Arrow", "11:05:32"),
                NotificationEntry(NotificationEvent("Peter Parker", "Don't be late buddy. ", "", null), "WhatsApp", "11:12:09")
            ))
        }
        return view
    }

    @Subscribe
    fun onNotificationEvent(event: NotificationEvent){
        // Builds a pipe identifier from the event's package with id 2 and looks the pipe up in the
        // console's pipe manager. If no pipe matches, the label is an empty string.
        val pipeName = PRI("pipe").addId(2).addExecutable(event.pkg).toString()
        val displayName = ScriptExecutor.getPipe(hostConsole.pipeManager, pipeName)?.displayName ?: ""
        adapter.addData(NotificationEntry(event, displayName,timeFormat.format(Date())))
    }

    @Subscribe
    fun onNotificationLifecycleEvent(event: NotificationLifecycleEvent){
        // Only status 1 counts as enabled; any other value, such as 0 or 2, takes the disabled
        // branch.
        if(event.status != 1){
            // Persisted so that the next createContentView shows or hides the hint to match.
            configs.set("notification_plugin_enabled", false)
            contentView.findViewById<View>(R.id.tap_for_permission_tv).visibility = View.VISIBLE

            adapter.addData(NotificationEntry(NotificationEvent("Notification disabled", "Notification has been disabled", "", null), "system",timeFormat.format(Date())))
        }else{
            configs.set("notification_plugin_enabled", true)
            contentView.findViewById<View>(R.id.tap_for_permission_tv).visibility = View.GONE

            adapter.addData(NotificationEntry(NotificationEvent("Notification enabled", "Notification has been enabled", "", null), "system",timeFormat.format(Date())))
        }
    }

    override fun onClose() {

    }

    class NotificationEntry(val event: NotificationEvent, val displayName: String, val time: String) {

    }

    /**
     * Binding casts the console to AdvanceConsole for its typeface and text color, so any other
     * Console implementation throws ClassCastException on the first row.
     */
    class NotificationAdapter(val console: Console, layoutResId: Int) : BaseQuickAdapter<NotificationEntry, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: NotificationEntry) {
            helper.setTypeface(R.id.notification_title, (console as AdvanceConsole).typeface)
            helper.setTypeface(R.id.notification_content, (console as AdvanceConsole).typeface)

            helper.setTextColor(R.id.notification_title, Color.WHITE)
            helper.setTextColor(R.id.notification_content, (console as AdvanceConsole).textColor)

            // Renders as "[time] label | title" with the time in color #c8504a. For example, time
            // "10:15:00", label "Mail" and title "Hi" give "[10:15:00] Mail | Hi".
            val title = "[<font ${"color='#c8504a'"}>${item.time}</font>] ${
                 item.displayName ?: "system"
            } | ${item.event.title}"
            helper.setText(R.id.notification_title, Html.fromHtml(title))
            helper.setText(R.id.notification_content, item.event.content)
        }


    }
}
