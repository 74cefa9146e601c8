package com.ss.arison

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import analytics.firebase.RemoteConfigHelper
import com.ss.aris.open.console.InputCallback
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.Overlay
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.util.Logger
import com.ss.berris.IPremium
import indi.shinado.piping.feed.NotificationEvent
import indi.shinado.piping.pipes.impl.action.text.InstantRunChangeEvent
import org.greenrobot.eventbus.Subscribe

/**
 * The terminal launcher with overlays: views a pipe opens float over the home (closed by the
 * back key or by the pipe), callbacks on each entered line, and the ad bookkeeping the ad
 * launchers above share (suppression, hold after a campaign, stats).
 */
abstract class BaseOverlayLauncher : BaseTerminalLauncher(), ITextureAris {

    /**
     * view is null for an overlay without content; frame is what the root holds.
     */
    private class OverlayEntry(val view: View?, val frame: View, val pipe: Pipe?, val callback: AdvanceConsole.ViewEventCallback?)

    /**
     * Kept in opening order; the last entry is the top overlay.
     */
    private val overlays = ArrayList<OverlayEntry>()
    private val inputCallbacks = ArrayList<InputCallback>()
    private var blind = false
    private var lastCampaignTime = 0L
    private var adStats: AdStats? = null

    /** Ads are kept back while true (e.g. while a tutorial or dialog is up). */
    var suppressAds = false
    val isAdSuppressed: Boolean get() = suppressAds

    fun getRemoteConfig(): RemoteConfigHelper = RemoteConfigHelper.get()

    /**
     * Built on first use and kept.
     */
    fun getAdStats(): AdStats = adStats ?: AdStats(that).also { adStats = it }

    fun debugLog(message: String) = Logger.d("BaseOverlayLauncher", message)

    fun errorLog(message: String) = android.util.Log.e("BaseOverlayLauncher", message)

    /** 1: the next ad loads right after a display; else the load itself waits. */
    fun getReloadMode(): Int = getRemoteConfig().getInt(RemoteConfigHelper.adReloadMethod)

    /** No ad for a paying user, nor while ads are suppressed. */
    open fun isAdBlocked(): Boolean = suppressAds || (that as? IPremium)?.isPurchased() == true

    /** Ads wait for some minutes after the host showed its own campaign. */
    open fun isAdOnHold(): Boolean {
        val minutes = getRemoteConfig().getInt(RemoteConfigHelper.resumeAdFreezeMinute)
        // Minutes from remote config, e.g. 10 gives 600000 ms after the last campaign; before any
        // campaign the time is 0, so there is no hold.
        return System.currentTimeMillis() - lastCampaignTime < minutes * 60 * 1000L
    }

    fun lastCampaignShow(time: Long) {
        lastCampaignTime = time
    }

    open fun onAdUnavailable() {
        debugLog("ad unavailable")
    }

    open fun getDefaultTextColor(): Int = textColor

    override fun getThemeTextColor(): Int = getDefaultTextColor(ITextureAris.ColorType.THEME)

    /** Without a whitelist of its own, a notification is told in the console. */
    @Subscribe
    open fun onNotificationEvent(event: NotificationEvent) {
        display("${event.title}: ${event.content}")
    }

    /** The stored instant runs changed (the instant-run editor, the first run's Google entry). */
    @Subscribe
    open fun onInstantRunChangeEvent(event: InstantRunChangeEvent) = updateInstantRuns()

    override fun displayOverlay(view: View?, pipe: Pipe?, width: Int, height: Int, viewEventCallback: AdvanceConsole.ViewEventCallback?): Overlay {
        val density = that.resources.displayMetrics.density
        val root = that.findViewById<ViewGroup>(android.R.id.content)
        val frame = FrameLayout(that)
        // width and height are in dp: 240 at density 2.0 gives 480 px.
        val params = FrameLayout.LayoutParams((width * density).toInt(), (height * density).toInt(), Gravity.CENTER)
        if (view != null) frame.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(frame, params)
        val entry = OverlayEntry(view, frame, pipe, viewEventCallback)
        overlays.add(entry)
        // The callback hears focus only after the frame is in the content view.
        viewEventCallback?.onFocusChange(true)
        return object : Overlay {
            override fun dismiss(then: () -> Unit) {
                // notify false: the pipe that dismisses its overlay is not called back.
                close(entry, false)
                then()
            }
        }
    }

    override fun displayStringInWindowOverlay(text: String, windowEventCallback: AdvanceConsole.WindowEventCallback?): Overlay {
        val tv = TextView(that)
        tv.text = text
        tv.setTextColor(getThemeTextColor())
        tv.typeface = typeface
        // Nearly opaque black (alpha 0xEE) so the text reads over the home.
        tv.setBackgroundColor(0xEE000000.toInt())
        return displayOverlay(tv, null, 240, 240, object : AdvanceConsole.ViewEventCallback {
            override fun onViewClosed(): Boolean {
                windowEventCallback?.onDismiss()
                return true
            }

            override fun onFocusChange(focusGranted: Boolean) {}
        })
    }

    /** A pipe that dismisses its own overlay is not told it closed (notify false). */
    private fun close(entry: OverlayEntry, notify: Boolean = true) {
        // An entry already closed is left alone, so closing twice never calls back twice.
        if (!overlays.remove(entry)) return
        (entry.frame.parent as? ViewGroup)?.removeView(entry.frame)
        if (notify) entry.callback?.onViewClosed()
    }

    /**
     * A null pipe never matches; the latest overlay of the pipe wins.
     */
    override fun getOverlayByPipe(pipe: Pipe?): View? = overlays.lastOrNull { it.pipe != null && it.pipe == pipe }?.view

    override fun removeOverlay(view: View?) {
        // Closing through here does call the callback.
        overlays.lastOrNull { it.view == view }?.let { close(it) }
    }

    override fun onBackKeyPressed(): Boolean {
        // the top overlay closes first, if its callback lets it
        val top = overlays.lastOrNull()
        if (top != null) {
            // A missing callback closes too; only a callback that returns false keeps the overlay.
            if (top.callback?.onViewClosed() != false) {
                overlays.remove(top)
                (top.frame.parent as? ViewGroup)?.removeView(top.frame)
            }
            // The key is taken even when the overlay stays, so back never leaves the home while an
            // overlay is open.
            return true
        }
        return super.onBackKeyPressed()
    }

    override fun addInputCallback(callback: InputCallback) {
        inputCallbacks.add(callback)
    }

    override fun removeInputCallback(callback: InputCallback) {
        inputCallbacks.remove(callback)
    }

    override fun onEnter(pipe: Pipe?, input: String?) {
        // Iterates a copy so a callback may remove itself during onInput; null input reaches them
        // as "".
        ArrayList(inputCallbacks).forEach { it.onInput(input ?: "") }
        super.onEnter(pipe, input)
    }

    /** In blind mode the console shows nothing of what runs until quitBlind. */
    override fun blindMode() {
        blind = true
        displayView?.clear(true)
    }

    override fun quitBlind() {
        blind = false
    }

    override fun input(input: String?, callback: com.ss.aris.open.console.text.OnMessageDisplayedCallback?) {
        // Callers waiting on the message are still told it was shown, so they go on while nothing
        // is displayed.
        if (blind) callback?.onMessageDisplayed() else super.input(input, callback)
    }
}
