/*
 * Shows console output in a RecyclerView: each message, view or pipe result becomes a DisplayItem
 * that is appended to a DisplayAdapter, and then the list scrolls to the bottom. connect must run
 * first, since it builds the adapter, and every other method dereferences adapter with !!, so an
 * earlier call throws. displayMode is read from InternalConfigs in connect and replaced by reset,
 * and it decides whether multi-line input is split into rows. Fast vertical flings are mapped to
 * showing or hiding the keyboard, opening the notification shade, or completing the app drawer
 * callback.
 */
package com.ss.arison.display

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.Overlay
import com.ss.aris.open.console.text.AutoTypeTag
import com.ss.aris.open.console.text.OnMessageDisplayedCallback
import com.ss.aris.open.console.text.TypingOption
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.util.Logger
import com.ss.arison.Callback as IAppDrawer
import com.ss.berris.impl.WrapContentLinearLayoutManager

import indi.shinado.piping.bridge.ISwipe
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.console.base.DialogMessage
import indi.shinado.piping.console.base.IDisplayView
import indi.shinado.piping.pipes.core.AbsPipeManager

open class ConsoleDisplay : IDisplayView {

    override fun stop() {
    }

    private var adapter: DisplayAdapter? = null

    private var displayMode: Int = 0
    private lateinit var recyclerView: RecyclerView
    private var context: Context? = null


    // Opens the notification shade through the hidden StatusBarManager API
    @SuppressLint("WrongConstant")
    private fun expandNotificationsPanel(context: Context) {
        // The call goes through reflection, so any failure is printed and not thrown to the fling
        // handler.
        try {
            val statusBarService = context.getSystemService("statusbar")
            val statusBarManager = Class.forName("android.app.StatusBarManager").getMethod(
                "expandNotificationsPanel"
            )
            statusBarManager.invoke(statusBarService)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

    }

    override fun changeNotificationStyle(notifyStyle: Int) {
        adapter!!.setNotificationStyle(notifyStyle)
    }

    override fun clear(justText: Boolean) {
        Logger.d("ZView", "clear: $justText")
        adapter!!.clearItems(justText)
    }

    override fun connect(context: Context, device: Console, pipeManager: AbsPipeManager, view: View) {
        this.context = context
        displayMode = InternalConfigs(context).getConsoleIdeStyle()
        adapter = createAdapter(context, device, pipeManager)
        // The view passed to connect must contain a RecyclerView tagged displayView; otherwise the
        // lateinit recyclerView stays unset.
        recyclerView = view.findViewWithTag<RecyclerView>("displayView")
        recyclerView.layoutManager = createLayoutManager(context)
        recyclerView.adapter = adapter

        // Subclasses can turn off all swipe handling by overriding isFlingEnabled.
        if (isFlingEnabled()) {
            recyclerView.onFlingListener = object : RecyclerView.OnFlingListener() {
                override fun onFling(velocityX: Int, velocityY: Int): Boolean {

                    if (device is ISwipe) {
                        val isKeyEnabled = device.isSwipeEnabled("keyboard")
                        // A fling faster than 5000 in the negative Y direction first tries to hide
                        // the keyboard when the keyboard swipe is enabled. The shade opens only if
                        // that returns false and the down swipe is enabled.
                        if (velocityY < -5000) {
                            val isNotificationEnabled = device.isSwipeEnabled("down")
                            if (isKeyEnabled && device.hideInputMethod(true)) return false

                            if (isNotificationEnabled) {
                                expandNotificationsPanel(context)
                            }
                        } else if (velocityY > 5000) {
                            val isNotificationEnabled = device.isSwipeEnabled("up")
                            if (isKeyEnabled && device.showInputMethod(true)) return false

                            if (device is IAppDrawer && isNotificationEnabled) {
                                device.onComplete()
                            }
                        }
                    }
                    // Returning false in every case lets RecyclerView still run its own fling
                    // scroll.
                    return false
                }
            }
        }
    }

    override fun display(msg: DialogMessage) {
        val item = DisplayItem(msg)
        adapter!!.addData(item)

        scrollDown()
    }

    protected fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
        return WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    protected fun createAdapter(context: Context, console: Console, manager: AbsPipeManager): DisplayAdapter {
        return DisplayAdapter(
            context,
            this,
            console,
            manager
        )
    }

    override fun getLastInput(offset: Int): String {
        val items = adapter!!.data
        // An offset of 0 gives the last item; with 5 items, an offset of 1 gives index 3. An
        // offset past the start gives an empty string.
        val index = items.size - offset - 1

        var last = if (items.isEmpty() || index < 0) "" else items[index].displayValue.toString()
        // If the text parses as a PRI, only its value is returned, not the full serialized form.
        val pri = PRI.parse(last)
        if (pri != null) {
            last = pri.value
        }
        return last
    }

    override fun input(string: String, option: TypingOption, callback: OnMessageDisplayedCallback?) {
        Logger.d("BaseQuickAdapter", "input: $string")
        var pri = PRI.parse(string)
        // Plain text, and PRIs whose head is http or https, are wrapped as a PRI with head
        // admin.ss.type that holds the whole string.
        if (pri == null || "http" == pri.head || "https" == pri.head) {
            pri = PRI("admin.ss.type", string)
        }

        // In mode 1, "a\nb" becomes two rows, each with its own AutoTypeTag for the same callback.
        // Here the callback is also invoked at once, while the other branch leaves it to the tag.
        if (displayMode == 1 && string.contains("\n")) {
            val items = string.split("\n").map { DisplayItem(it, AutoTypeTag(callback, option)) }
            adapter!!.addData(items)
            scrollDown()
            callback?.onMessageDisplayed()
        } else {
            val item = DisplayItem(pri.toString(), AutoTypeTag(callback, option))
            adapter!!.addData(item)
            scrollDown()
        }
    }

    override fun input(string: String, callback: OnMessageDisplayedCallback?) {
        input(string, TypingOption(), callback)
    }

    override fun notify(pipe: Pipe) {
        adapter!!.showPipe(pipe)
    }

    override fun onPause() {
        adapter!!.onPause()
    }

    override fun onResume() {
        adapter!!.onResume()
    }

    override fun reset(mode: Int) {
        this.displayMode = mode
        adapter!!.setDisplayMode(mode)
    }

    override fun scrollDown() {
        // Handler() binds to the calling thread's Looper, so this must be called on a looper
        // thread. The scroll runs 50 ms later, and any exception from it is swallowed.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                try {
                    recyclerView.scrollToPosition(adapter!!.data.size - 1)
                } catch (ignored: Exception){}
            }
        }, 50)


    }

    override fun setTextColor(textColor: Int) {
        adapter!!.setTextColor(textColor)

    }

    override fun setTextSize(textSize: Int) {
        adapter!!.setTextSize(textSize)
    }

    override fun setTypeface(typeface: Typeface) {
        adapter!!.setTypeface(typeface)
    }

    open fun isFlingEnabled(): Boolean {
        return true
    }

    override fun display(view: Overlay.IDisplayable, callback: AdvanceConsole.ViewEventCallback) {
        val item = DisplayItem(view, callback)
        adapter!!.addData(item)

        scrollDown()
    }

    override fun display(view: View, callback: AdvanceConsole.ViewEventCallback) {
        val item = DisplayItem(view, callback)
        adapter!!.addData(item)

        scrollDown()
    }

    override fun display(message: String, pipe: Pipe) {
        val item = DisplayItem(message, pipe)
        Logger.d("NotificationService", "display jzitem: ${item.pipe}")
        adapter!!.addData(item)

        scrollDown()
    }
}
