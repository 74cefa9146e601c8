/*
 * Base class for a plugin's console panel. attach inflates the subclass layout, finds the title,
 * config button and content container, and wires clicks to the plugin's select. replaceContent
 * then clears the container and lets the subclass fill it through loadContent; that callback shows
 * the title, runs the caller's callback and calls the plugin's onStart. A lock overlay in the same
 * layout is faded in with a blinking label by fadeInLock and torn down by unlock. attach must run
 * before any other member, since it sets every lateinit field.
 */
package com.ss.arison.plugins

import android.animation.Animator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.arison.R
import com.ss.berris.analytics.Analytics
import com.ss.common.Logger
import com.ss.views.TerminalConsoleView
import analytics.firebase.RemoteConfigHelper
import anim.SimpleAnimatorListener

abstract class AbsPluginConsoleView {

    /**
     * These are copied from the plugin in attach, and reading them any earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    lateinit var console: Console

    lateinit var view: View

    lateinit var button: ImageView
    private var title: TextView? = null
    lateinit var content: ViewGroup

    lateinit var iPlugin: IPlugin

    val contentGroup: ViewGroup
        get() = content

    val titleView: TextView?
        get() = title

    /**
     * This is the layout that attach inflates, and it must contain btn_config and content views,
     * or assigning them to the non-null fields fails.
     */
    abstract val layoutId: Int

    open fun onSizeChanged(width: Int, height: Int) {

    }

    open fun setTitleColor(textColor: Int) {
        title?.setTextColor(textColor)
    }

    /**
     * Fills the content container, which replaceContent has just emptied, and must invoke then
     * when done; if it never does, the title is not shown here and the plugin's onStart is never
     * called.
     */
    abstract fun loadContent(then: () -> Unit)

    /**
     * The order matters: the title becomes visible, then the caller's callback runs, and only
     * after it returns is the plugin told to start.
     */
    private fun showAndStart(then: () -> Unit) {
        title?.visibility = View.VISIBLE

        then()

        iPlugin.onStart()
    }

    private fun trackEvent(action: String?, label: String?) {
        Analytics.logEvent(context, "PL2", action, label)
    }

    open fun attach(plugin: IPlugin, id: Int, wrapper: ViewGroup?) {
        this.context = plugin.context
        this.console = plugin.console
        this.iPlugin = plugin

        // attachToRoot is false, so wrapper only supplies layout parameters and the caller must
        // add view to a parent itself.
        this.view = LayoutInflater.from(context).inflate(layoutId, wrapper, false)
        this.button = view.findViewById(R.id.btn_config)
        this.title = view.findViewById(R.id.title)
        // The console must be an AdvanceConsole, otherwise this cast throws.
        title?.typeface = (console as AdvanceConsole).typeface
        this.content = view.findViewById(R.id.content)

        title?.text = plugin.title

        button.setOnClickListener {
            trackEvent("config", "click")
            plugin.select()
        }

        // Clicking the content also selects the plugin (its picker), but only when the remote flag is
        // on; the two clicks log different labels.
        if (RemoteConfigHelper().getBoolean(RemoteConfigHelper.ALLOW_CONTENT_CLICK)) {
            content.setOnClickListener {
                trackEvent("config", "CLICK")
                plugin.select()
            }
        }
    }

    /**
     * Emptying the container before loading keeps views from an earlier load from staying next to
     * new ones; start is this same call.
     */
    fun replaceContent(then: () -> Unit) {
        content.removeAllViews()
        loadContent {
            showAndStart(then)
        }
    }

    fun start(then: () -> Unit) = replaceContent(then)

    fun contentContainer(): ViewGroup = content

    fun contentParent(): ViewGroup = content

    fun rootView(): View = view

    fun showLock() = fadeInLock()

    fun hideLock() = unlock()

    fun lockLayer(): View = getLockArea()

    fun moreButton(): ImageView = button

    /**
     * This delegates to setTitleColor, so a subclass that overrides that method changes this one
     * too.
     */
    open fun setSelectedPosition(color: Int) = setTitleColor(color)

    // Shows the preview picture of plugin id in place of the content.
    fun updatePreview(slot: Int, id: Int) {
        // Swaps the live content for a bare ImageView with the catalog icon; an id missing from
        // the catalog shows the first entry's icon.
        content.removeAllViews()
        content.addView(ImageView(context).apply { setImageResource(PluginRegistry.getPluginIcon(id)) })
    }

    fun getLockArea(): View = view.findViewById(R.id.view_lock_area)

    /**
     * Makes the lock area visible and fades its alpha to 1 over 200 ms. Only when that fade ends
     * does it show the lock terminal, passing a callback that reveals the text view and makes it
     * blink.
     */
    fun fadeInLock() {
        val lockArea = getLockArea()
        lockArea.visibility = View.VISIBLE
        lockArea.animate().alpha(1f).setDuration(200).setListener(object : SimpleAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                lockArea.findViewById<TerminalConsoleView>(R.id.lock_terminal_console).show(true) {
                    // The alpha goes from full to zero and back, 400 ms each way, with no end
                    // until unlock clears it; the factor of 3 makes each fade start slowly and
                    // then speed up.
                    val a = AlphaAnimation(1f, 0f).apply {
                        repeatCount = Animation.INFINITE
                        repeatMode = AlphaAnimation.REVERSE
                        duration = 400
                        interpolator = AccelerateInterpolator(3f)
                    }

                    val text = lockArea.findViewById<View>(R.id.text)
                    text.visibility = View.VISIBLE
                    text.startAnimation(a)
                }
            }
        }).start()
    }

    /**
     * The infinite blink is cleared first. Then the text shrinks and fades to nothing in 200 ms
     * and is set to GONE when that animation ends.
     */
    fun unlock() {
        Logger.d("AbsPluginConsoleView", "unlock")
        val lockArea = getLockArea()
        Logger.d("AbsPluginConsoleView", "unlock1")
        lockArea.findViewById<View>(R.id.text).let {
            it.clearAnimation()

            it.animate()
                    .alpha(0f)
                    .scaleX(0f)
                    .scaleY(0f)
                    .setDuration(200)
                    .setListener(object : SimpleAnimatorListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            it.visibility = View.GONE
                        }
                    })
                    .start()
        }
        Logger.d("AbsPluginConsoleView", "unlock2")
        val terminal = lockArea.findViewById<TerminalConsoleView>(R.id.lock_terminal_console)
        Logger.d("AbsPluginConsoleView", "TCL $terminal")
        // The lock area is hidden only from the terminal's hide callback, so if the layout has no
        // lock terminal, findViewById gives null and the area stays visible.
        terminal?.hide {
            lockArea.visibility = View.GONE
        }

        Logger.d("AbsPluginConsoleView", "unlock3")
    }
}
