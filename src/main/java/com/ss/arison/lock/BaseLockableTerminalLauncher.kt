package com.ss.arison.lock

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.util.EmptyHolder
import com.ss.aris.open.console.SingleLineInputCallback
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.util.Logger
import com.ss.aris.open.widget.ArisWidget
import com.ss.arison.R
import com.ss.arison.TerminalNotificationLauncher
import com.ss.arison.model.ColorEntry
import com.ss.arison.model.CountValue
import com.ss.arison.model.OffsetValue
import indi.shinado.piping.pipes.impl.manage.OnAppAddEvent
import indi.shinado.piping.pipes.impl.manage.OnAppRemoveEvent
import org.greenrobot.eventbus.Subscribe

/**
 * The terminal launcher's start sequence: the content view is set, the theme's colours and the
 * top widget applied, and once the system is ready the launcher "unlocks": it goes on
 * (goodToGo), with or without the entry animation the host asked for, and runs its delayed
 * start-up work. With a password set (the points level's `pwd`), the launcher first asks for it on
 * its own input line, and asks again after the screen went off as `lockWhenOff` says (R.array.auto_lock:
 * never, at once, after 5 minutes). Also the folder/dock actions and keyboard settings the launchers above share.
 */
abstract class BaseLockableTerminalLauncher : TerminalNotificationLauncher() {

    /**
     * Runs postDelayed work on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var shouldAnimate = false
    private var unlocked = false
    private var keyboardAlpha = 255
    /**
     * 0 means no screen-off since the last resume.
     */
    private var screenOffAt = 0L
    private var locked = false

    private val screenOffReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            screenOffAt = System.currentTimeMillis()
        }
    }

    /** The top widget this launcher shows, if any. */
    open val arisWidget_: ArisWidget? get() = null

    val widget: ArisWidget? get() = arisWidget_

    val indicatorTv: TextView get() = indicator

    /** Whether the host asked for the entry animation (BaseHome's "extra.should.animate"). */
    fun isShouldAnimate(): Boolean = shouldAnimate

    /** Dock actions are on only where the layout has a dock and the user keeps it enabled. */
    val isDockAllowed: Boolean get() = configurations.isDockEnabled

    override fun onCreate(savedInstanceState: Bundle?) {
        // A saved state wins over the intent, even when it lacks the key.
        shouldAnimate = savedInstanceState?.getBoolean("extra.should.animate", false)
            ?: (that?.intent?.getBooleanExtra("extra.should.animate", false) ?: false)
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy.
        that.registerReceiver(screenOffReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
    }

    override fun onResume() {
        super.onResume()
        val off = screenOffAt
        // Cleared so only a new screen-off can lock on a later resume.
        screenOffAt = 0L
        // lockWhenOff 1 locks at once, 2 after 5 minutes (300000 ms), anything else never.
        val lockAfter = when (configurations.lockWhenOff) { 1 -> 0L; 2 -> 5 * 60 * 1000L; else -> -1L }
        // No lock without a password, nor while the prompt is already up.
        if (!locked && off > 0 && lockAfter >= 0 && System.currentTimeMillis() - off >= lockAfter && configurations.pwd.isNotEmpty()) {
            lock {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        that.unregisterReceiver(screenOffReceiver)
    }

    /** The password, typed on the input line, is taken before the console runs anything; the right one goes on. */
    private fun lock(then: () -> Unit) {
        locked = true
        display(getString(R.string.title_config_user_pwd) + ":")
        waitForPasswordInput(object : SingleLineInputCallback {
            override fun onUserInput(input: String) {
                // A wrong entry shows the prompt again and waits anew; then runs only on the right
                // one.
                if (input != configurations.pwd) return lock(then)
                locked = false
                then()
            }
        }, true)
    }

    override fun provideWidget(): ArisWidget? = arisWidget_

    override fun clearResults() {
        resultView?.clear(false)
    }

    override fun doCreate(): Boolean {
        val result = super.doCreate()
        // The theme hook runs before setupTextColor reads the stored colours.
        applyAssetTheme()
        setupTextColor()
        return result
    }

    override fun onSystemReady() {
        super.onSystemReady()
        // unlocked makes the start run only on the first system-ready call.
        if (!unlocked) {
            unlocked = true
            if (configurations.pwd.isEmpty()) startAfterUnlock() else lock { startAfterUnlock() }
        }
    }

    /** Runs once the launcher may start: after the system is ready and the password, if one is set. */
    open fun startAfterUnlock() {
        goodToGo()
    }

    /** The launcher is on screen: the delayed start-up work follows. */
    open fun goodToGo() {
        log("good to go")
        // The start-up work waits 300 ms, on the main thread.
        postDelayed(300) { onStartDelayed() }
    }

    open fun onStartDelayed() {
        // The keyboard stays hidden if the launcher was paused during the delay.
        if (!paused) showInputMethod(false)
    }

    /** Theme hook for a theme bundled in the app's assets. */
    open fun applyAssetTheme() {}

    override fun getDefaultTextColor(type: ITextureAris.ColorType): Int = Color.WHITE

    /** Applies the stored colours, or the launcher's defaults, to the console and its parts. */
    open fun setupTextColor() {
        val theme = configurations.getTextColor(ITextureAris.ColorType.THEME, getDefaultTextColor(ITextureAris.ColorType.THEME))
        textColor = configurations.getTextColor(ITextureAris.ColorType.BASE, getDefaultTextColor(ITextureAris.ColorType.BASE))
        displayView?.setTextColor(textColor)
        // The result view gets every colour type, each with its own default.
        for (type in ITextureAris.ColorType.values()) {
            resultView?.setTextColor(type, configurations.getTextColor(type, getDefaultTextColor(type)))
        }
        setupThemeColor(theme)
        setupConsoleThemeColor(
            configurations.getTextColor(ITextureAris.ColorType.TERMINAL_BAR, getDefaultTextColor(ITextureAris.ColorType.TERMINAL_BAR)),
            configurations.getTextColor(ITextureAris.ColorType.TERMINAL_BACKGROUND, getDefaultTextColor(ITextureAris.ColorType.TERMINAL_BACKGROUND))
        )
    }

    open fun setupThemeColor(color: Int) {
        indicator?.setTextColor(color)
        inputDisplay?.setTextColor(color)
    }

    open fun setupConsoleThemeColor(textColor: Int, backgroundColor: Int) {}

    open fun refreshIconPack() {
        iconPackManager = getIpManager(configurations.iconPack)
    }

    @Subscribe
    open fun onIconPackAppliedEvent(event: EmptyHolder) {
        refreshIconPack()
    }

    // A theme applied while the launcher runs (configs.ThemeApplier) takes effect at once; before the
    // system is ready, the launcher's own setup reads the stored values.
    @Subscribe
    open fun onTextColorEvent(event: ColorEntry) {
        // Before the system is ready the launcher's own setup reads the stored values instead.
        if (isSystemReady) setupTextColor()
    }

    @Subscribe
    open fun onTextSizeEvent(event: OffsetValue) {
        if (isSystemReady) setTextSize(event.offset)
    }

    @Subscribe
    open fun onInputMethodEvent(event: CountValue) {
        if (isSystemReady) switchIOHelper(event.count)
    }

    @Subscribe
    open fun onAppAddEvent(event: OnAppAddEvent) {
        log("app added: ${event.pipe?.displayName}")
    }

    @Subscribe
    open fun onAppRemoveEvent(event: OnAppRemoveEvent) {
        log("app removed: ${event.pipe?.displayName}")
    }

    fun removePipe(pipe: Pipe) = removeFromFolder(pipe)

    fun addToDock(pipe: Pipe): Boolean = addPipeToDock(pipe)

    fun addAppToFolder(pipe: Pipe): Boolean = addPipeToDock(pipe)

    /** Opens the keyboard for an action the user started from the dock. */
    open fun startKeyboardAction(from: String) {
        log("keyboard action: $from")
        showInputMethod(true)
    }

    /** A downward fling on the home: the keyboard goes away. */
    open fun onFlingDown() {
        hideInputMethod(true)
    }

    open fun hideStatusBar() {
        that.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /** After the entry animation: the dock comes in, its items fading in as they load. */
    open fun startDockAnimation() {
        (this as? com.ss.arison.dock.BaseDockLauncher)?.setupDock()
    }

    /** Whether results are found by alias id (the result view) rather than in the dock. */
    open fun usesAliasIds(): Boolean = !configurations.isDockEnabled

    fun findViewByAliasId(id: Int): View? = resultView?.findViewByAliasId(id)

    open fun isPreviewDisabled(): Boolean = false

    fun log(message: String) = Logger.d("TerminalLauncher", message)

    fun loge(message: String) = android.util.Log.e("TerminalLauncher", message)

    fun postDelayed(delay: Long, action: () -> Unit) {
        mainHandler.postDelayed(action, delay)
    }

    // keyboard settings

    /** Each keyboard the launcher builds takes the look the user chose: style, colours, background, symbols. */
    override fun configIOHelper() {
        super.configIOHelper()
        setKeyboardStyle(configurations.keyboardStyle)
        setKeyboardButtonColor(configurations.keyboardButtonColor)
        setKeyboardTextColor(configurations.keyboardTextColor)
        setKeyboardBackgroundColor(configurations.keyboardBackground)
        displaySymbols(configurations.displaySymbols)
    }

    fun setKeyboardColor(color: Int) = setKeyboardButtonColor(color)

    fun setKeyboardBackground(color: Int) = setKeyboardBackgroundColor(color)

    fun setKeyboardPadding(size: Int) = setKeyboardStyle(size)

    fun setKeyboardWidth(radius: Int) {
        configurations.setKeyboardStyle(radius)
    }

    fun setKeyboardAlpha(alpha: Int) {
        keyboardAlpha = alpha
        // Alpha 0 to 255 maps to view alpha 0 to 1, e.g. 128 gives about 0.5.
        findViewById<View>(R.id.keyboard_container)?.alpha = alpha / 255f
    }

    fun getKeyboardAlpha(): Int = keyboardAlpha

    fun resetKeyboard() {
        setKeyboardAlpha(255)
        // Back to full opacity and keyboard 0.
        switchIOHelper(0)
    }
}
