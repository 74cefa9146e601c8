/*
 * Runs a terminal-style home screen. setContentView builds the console dock and its typeface, and
 * onInitCreate restores three point counters from configuration, which onPause writes back.
 * applyThemeSettings copies a ThemeConfig into configurations and broadcasts each change over
 * EventBus as a small value holder. Subscribers in this class react to script, font, widget and
 * theme-reset events. After the entry animation runs, or is skipped, startup widget items launch
 * once the system is ready.
 */
package com.ss.terminal

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.EmptyHolder
import com.ss.a2is.termux.R
import com.ss.aris.KeyboardSettings
import com.ss.aris.ThemeConfig
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.ITab
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.util.FileUtil
import com.ss.aris.open.widget.ArisWidget
import com.ss.arison.ScriptValue
import com.ss.arison.dock.A3isTutorialLauncher
import com.ss.arison.dock.ConsoleDockView
import com.ss.arison.console.TabManager
import com.ss.arison.console.ConsoleThemeFactory
import com.ss.arison.model.ColorEntry
import com.ss.arison.model.CountValue
import com.ss.arison.model.IndexValue
import com.ss.arison.model.LabelValue
import com.ss.arison.model.TextValue
import com.ss.arison.plugins.PluginRegistry
import com.ss.berris.ContentViewProvider
import com.ss.berris.FullKeyboardSettings
import com.ss.berris.Refreshable
import com.ss.berris.ViewProvider
import com.ss.berris.configs.ThemeApplier
import com.ss.berris.impl.AppPreferences
import com.ss.berris.news.WebviewActivity
import com.ss.berris.themes.ThemeFiles
import com.ss.berris.themes.ThemeResetEvent
import com.ss.common.util.RandomUtils
import com.ss.views.TerminalLineView
import indi.shinado.piping.bridge.IScriptExecutor
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.console.io.IOHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * A3IS 终端首页 Activity。
 */
class A3isTerminalHome : A3isTutorialLauncher(), ITextureAris,
	FullKeyboardSettings, ContentViewProvider, ViewProvider, Refreshable, IScriptExecutor {

	/**
	 * Created in setContentView from the configured console style and null before that, which is
	 * why every other use goes through a safe call.
	 */
	private var consoleView: ConsoleDockView? = null
	private var arisWidget: ArisWidget? = null
	/**
	 * First assigned in setContentView and replaced in onTerminalFontChange; getTypeface returns
	 * it and reads it before either assignment would throw.
	 */
	private lateinit var TYPEFACE: Typeface
	private var bannerView: ViewGroup? = null
	private val theme = ThemeConfig()

	/**
	 * Loaded from user points "hits", "exe" and "coins" in onInitCreate and saved in onPause; each
	 * increment is pushed to the console view.
	 */
	private var hitCount = 0
	private var exeCount = 0
	private var coinCount = 0

	override val arisWidget_: ArisWidget? get() = arisWidget

	override fun displayViewInTerminal(view: View, pipe: Pipe): ITab? {
		return consoleView?.createTab(view, pipe)
	}

	/**
	 * Reposts itself every 750 ms until isSystemReady is true, then starts the items once for that
	 * call chain.
	 */
	private fun tryDoStartItems() {
		if (isSystemReady) {
			startStartUpItems()
		} else {
			handler.postDelayed({
				tryDoStartItems()
			}, 750)
		}
	}

	private fun startStartUpItems() {
		val startUpItems = configurations.startUpItems
		val split = startUpItems.split(";")

		logMessage("start item: $split")
		// Blank entries are dropped and each id is delayed by its position: "3;;7" gives ids 3 and
		// 7, started at 600 ms and 1200 ms. Each runs a Pipe copied from base pipe 58's default
		// pipe with executable "?widgetId=<id>".
		split.filter { it.isNotEmpty() }.map { it.toInt() }.forEachIndexed { index, it ->
			handler.postDelayed({
				val baseParent = pipeManager.getBasePipeById(58)
				val pipe = Pipe(baseParent.defaultPipe)
				pipe.setExecutable("?widgetId=$it")
				pipe.startExecution()
			}, (index + 1) * 600L)
		}
	}

	private fun applyThemeSettings() {

		// An unlocked theme JSON takes precedence: once it is applied, the wallpaper, colors,
		// items and keyboard steps below are skipped.
		val unlockedJson = ThemeFiles.readUnlockedJson(that)
		if (unlockedJson != null) {
			ThemeApplier.applyThemeFromJson(that, unlockedJson, "", true)
			return
		}

		// The wallpaper value is stored under this package's name and then broadcast as a
		// TextValue.
		theme.wallpaper?.let {
			val prefs = AppPreferences(that)
			prefs.setPackageValue(that.packageName, it)
			EventBus.getDefault().post(TextValue(it))
		}
		// Stores the init text, clears the display and feeds the text in as input.
		theme.initText?.let {
			configurations.initText = it
			displayView?.clear(true)
			input(it)
		}

		// Only keys present in the extras JSON overwrite configuration. EmptyHolder is posted
		// whenever extras is non-empty, even if neither key is present.
		if (theme.extras.isNotEmpty()) {
			val extras = JSONObject(theme.extras)
			if (extras.has("iconPack")) {
				val iconPack = extras.getString("iconPack")
				configurations.iconPack = iconPack
			}
			if (extras.has("iconPackColor")) {
				val applyColor = extras.getBoolean("iconPackColor")
				configurations.iconPackApplyColor = applyColor
			}
			EventBus.getDefault().post(EmptyHolder())
		}

		// backgroundColor goes to APP and hintColor to CONTACT. getDefaultTextColor uses the same
		// pairing.
		configurations.applyTextColor(ITextureAris.ColorType.BASE, theme.titleColor)
		configurations.applyTextColor(ITextureAris.ColorType.THEME, theme.contentColor)
		configurations.applyTextColor(ITextureAris.ColorType.PIPE, theme.highlightColor)
		configurations.applyTextColor(ITextureAris.ColorType.APP, theme.backgroundColor)
		configurations.applyTextColor(ITextureAris.ColorType.CONTACT, theme.hintColor)

		logMessage("start item: ${theme.items}")
		// Items are saved as startUpItems, and each id is posted as a pipe script in a
		// ScriptValue, which onStartPipeEvent resolves and executes.
		if (theme.items.isNotEmpty()) {
			configurations.startUpItems = theme.items
			val split = theme.items.split(";")
			split.filter { it.isNotEmpty() }.map { it.toInt() }.forEach {
				val pipe = PRI("pipe").addId(58).addExecutable("?widgetId=$it").toString()
				EventBus.getDefault().post(ScriptValue(pipe))
			}
		}

		// isKeyboardSettingsEnabled is the constant true declared at the end of the class, so this
		// block runs on every call.
		if (isKeyboardSettingsEnabled) {
			val keyboard = KeyboardSettings()
			configurations.setKeyboardButtonColor(keyboard.buttonColor)
			configurations.setKeyboardBackground(keyboard.background)
			configurations.setKeyboardTextColor(keyboard.textColor)
			configurations.setInputMethod(keyboard.inputMethod)
			configurations.setKeyboardStyle(keyboard.style)
			configurations.setDisplaySymbols(keyboard.displaySymbols)
			EventBus.getDefault().post(CountValue(keyboard.inputMethod))
		}
	}

	/**
	 * Stores the color for one type and broadcasts a ColorEntry so listeners can repaint that
	 * type.
	 */
	private fun InternalConfigs.applyTextColor(type: ITextureAris.ColorType, color: Int) {
		configurations.setTextColor(type, color)
		EventBus.getDefault().post(ColorEntry(type, color))
	}

	/** 覆写基座钩子：读取 theme.json 应用 assets 主题 */
	override fun applyAssetTheme() {
		super.applyAssetTheme()
		// Runs after the base hook. A missing theme.json gives null and nothing is applied.
		val json = FileUtil.getStringFromAssets(that, "theme.json")
		if (json != null) {
			ThemeApplier.applyThemeJson(that, json, "")
		}
	}

	/** 覆写基座钩子：重新应用主题 */
	override fun resumeAfterDialog() {
		super.resumeAfterDialog()
		// Reapplies the ThemeConfig look after the dialog; onFreeUnlockSkipped below does the
		// same.
		applyThemeSettings()
	}

	/** 覆写基座钩子：重新应用主题 */
	override fun onFreeUnlockSkipped() {
		super.onFreeUnlockSkipped()
		applyThemeSettings()
	}

	override fun doBeforeExecute(doBeforeExecute: AdvanceConsole.DoBeforeExecute?) {
		handler.postDelayed({
			// Picks a random preinstalled id to show after one second. An empty id list would fail
			// here before doBeforeExecute?.then() runs, and the pending execution would never continue.
			val list = PluginRegistry.getPreinstalledIds();
			showSlot(list[RandomUtils.nextInt(list.size, 0)])
			doBeforeExecute?.then()
		}, 1000)
	}

	override fun onHit() {
		super.onHit()
		// Pre-increment, so the console shows the new total: a stored count of 4 displays 5.
		consoleView?.setHitCount(++hitCount)
	}

	override fun getDefaultTextColor(type: ITextureAris.ColorType): Int {
		// Terminal background and bar colors come from resources, and types not listed fall back
		// to the base class.
		return when (type) {
			ITextureAris.ColorType.APP -> theme.backgroundColor
			ITextureAris.ColorType.CONTACT -> theme.hintColor
			ITextureAris.ColorType.THEME -> theme.contentColor
			ITextureAris.ColorType.PIPE -> theme.highlightColor
			ITextureAris.ColorType.TERMINAL_BACKGROUND -> that.resources.getColor(R.color.terminal_console_color)
			ITextureAris.ColorType.TERMINAL_BAR -> that.resources.getColor(R.color.terminal_bar_color)
			else -> super.getDefaultTextColor(type)
		}
	}

	override fun getTypeface(): Typeface {
		return TYPEFACE
	}

	override fun onEnter(pipe: Pipe?, input: String?) {
		super.onEnter(pipe, input)
		consoleView?.setLaunchCount(++exeCount)
	}

	/** 覆写基座钩子：首次启动应用默认主题 */
	override fun onInitCreate() {
		super.onInitCreate()
		// The "check_default_theme" key gates this, so the bundled theme JSON is applied only on
		// first use.
		if (configurations.isFirstTimeUsing("check_default_theme")) {
			ThemeFiles.readThemeJson(that)?.let {
				ThemeApplier.applyThemeFromJson(
					that,
					it,
					""
				)
			}
		}
		// The widget is created from the stored widget id here; onWidgetChangedEvent replaces it
		// later.
		arisWidget = WidgetFactory.createWidget(configurations.widgetId)

		// 读历史积分
		hitCount = configurations.getUserPoints("hits")
		exeCount = configurations.getUserPoints("exe")
		coinCount = configurations.getUserPoints("coins")
	}

	override fun onPause() {
		super.onPause()
		// Persists the counters each time the activity pauses, so the next onInitCreate restores
		// them.
		configurations.updateUserPoints("hits", hitCount)
		configurations.updateUserPoints("exe", exeCount)
		configurations.updateUserPoints("coins", coinCount)
	}

	@Subscribe
	fun onStartPipeEvent(holder: ScriptValue) {
		// A script that resolves to no pipe is ignored.
		pipeManager.getPipeByScript(holder.script)?.startExecution()
	}

	/** A script handed to the host (BaseHome's "extra.script") runs as a posted ScriptValue does. */
	override fun execute(script: String?) {
		pipeManager.getPipeByScript(script)?.startExecution()
	}

	@Subscribe
	fun onTerminalFontChange(pipeHolder: LabelValue) {
		// The label value is an asset path for the font file. The new typeface is applied to the
		// input, indicator, a configurable IO helper, the display and the console, and then the
		// dock is refreshed.
		TYPEFACE = Typeface.createFromAsset(that.assets, pipeHolder.value)
		inputDisplay.typeface = getTypeface()
		indicatorTv.typeface = getTypeface()
		(mIOHelper as? IOHelper.Configurable)?.let {
			it.setTypeface(getTypeface())
		}
		displayView?.setTypeface(getTypeface())
		consoleView?.setTypeface(getTypeface())
		refreshDock()
	}

	@Subscribe
	fun onWidgetChangedEvent(pipeHolder: IndexValue) {
		// The old widget is paused and destroyed before its views are removed. The new one is then
		// attached, colored, entered and resumed, in that order.
		arisWidget?.onPause();
		arisWidget?.onDestroy();
		findViewById<ViewGroup>(R.id.widgetLayout)?.removeAllViews()

		arisWidget = WidgetFactory.createWidget(pipeHolder.index)
		arisWidget?.let {
			attachWidget(it)
			it.setTextColor(getThemeTextColor())
			it.enter({}, false)
			it.onResume()
		}
	}

	/** The default theme was picked (ThemeActions.resetIfDefault): this launcher's own look comes back. */
	@Subscribe
	fun onThemeResetEvent(event: ThemeResetEvent) {
		applyThemeSettings()
	}

	override fun refresh() {
		// refresh, onConfigPreviewStart and onAliasChanged each add one coin and show the new
		// total.
		consoleView?.setCoinCount(++coinCount)
	}

	override fun getView(): View {
		return findViewById<View>(R.id.loading_wallpaper_view)
	}

	override fun onConfigPreviewStart() {
		super.onConfigPreviewStart()
		consoleView?.setCoinCount(++coinCount)
	}

	override fun setContentView() {
		setContentView(R.layout.home_terminal)
		// The configured terminal typeface name is looked up with theme.typeface passed in, and
		// the font is loaded from assets.
		val typefaceName = configurations.getTerminalTypeface(theme.typeface)
		TYPEFACE = Typeface.createFromAsset(that.assets, typefaceName)

		val consoleContainer = findViewById<ViewGroup>(R.id.console_container)
		val consoleView = ConsoleThemeFactory.createTab(configurations.getConsoleStyle())
		this.consoleView = consoleView
		// The console is attached to this activity before its view is created. The typeface is
		// set, and then the view is added to the container.
		consoleView!!.attachConsole(this)
		val view = consoleView.createView(that, consoleContainer, true)
		consoleView.setTypeface(TYPEFACE)
		consoleContainer.addView(view)

		// 应用历史积分状态
		consoleView.setHitCount(hitCount)
		consoleView.setLaunchCount(exeCount)
		consoleView.setCoinCount(coinCount)
		// The rank shown is the number of themes applied so far.
		consoleView.setRank(configurations.getAppliedThemesCount())
	}

	override fun setTextSize(size: Int) {
		super.setTextSize(size)
		consoleView?.setTextSize(size)
	}

	override fun setupConsoleThemeColor(textColor: Int, backgroundColor: Int) {
		super.setupConsoleThemeColor(textColor, backgroundColor)
		consoleView?.setColors(textColor, backgroundColor)
	}

	override fun setupThemeColor(color: Int) {
		super.setupThemeColor(color)
		consoleView?.setTextColor(color)
		arisWidget?.setTextColor(color)

		findViewById<TerminalLineView>(R.id.result_div_lv).setColor(color)
		findViewById<TextView>(R.id.result_div_tv1).setTextColor(color)
		findViewById<TextView>(R.id.result_div_tv2).setTextColor(color)
	}

	override fun showInputMethod(showAlways: Boolean): Boolean {
		// While a tab other than home is selected, the keyboard stays hidden and false is returned
		// without calling the base class.
		if (consoleView is TabManager) {
			if (!(consoleView as TabManager).isHomeSelected())
				return false
		}
		return super.showInputMethod(showAlways)
	}

	override fun start(url: String) {
		WebviewActivity.launch(that, url)
	}

	override fun onAliasChanged(method: String, preview: String) {
		super.onAliasChanged(method, preview)
		consoleView?.let {
			it.setCoinCount(++coinCount)
			it.setRank(configurations.getAppliedThemesCount())
		}
	}

	/**
	 * The order is the base animation, then the console slide-in, dock animation, startup items
	 * and divider animation. then() runs right after the divider animation starts, not when it
	 * ends, and the two labels appear only when it finishes.
	 */
	override fun enterWithAnimation(then: () -> Unit) {
		logMessage("A3T stat with animate")
		super.enterWithAnimation {
			logMessage("A3T console view start")
			consoleView?.animateIn {
				logMessage("A3T console view start finish")
				startDockAnimation()
				tryDoStartItems()
				findViewById<TerminalLineView>(R.id.result_div_lv).start {
					findViewById<View>(R.id.result_div_tv1).alpha = 1F
					findViewById<View>(R.id.result_div_tv2).alpha = 1F
				}
				then()
			}
		}
	}

	override fun getPlaceholderView(): ViewGroup? {
		// Looked up lazily and cached; a failed lookup leaves it null, so the next call tries
		// again.
		if (bannerView == null) {
			try {
				bannerView = findViewById(R.id.banner_placeholder)
			} catch (ignored: Exception) {
			}
		}
		return bannerView
	}

	override fun enterWithoutAnimation() {
		super.enterWithoutAnimation()
		// Unlike the animated path, the divider labels are made visible at once instead of waiting
		// for the line animation.
		consoleView?.animateIn {}
		findViewById<TerminalLineView>(R.id.result_div_lv).start {}
		findViewById<View>(R.id.result_div_tv1).alpha = 1F
		findViewById<View>(R.id.result_div_tv2).alpha = 1F
		tryDoStartItems()
	}

	/**
	 * Read by applyThemeSettings to decide whether keyboard settings are applied.
	 */
	private val isKeyboardSettingsEnabled = true
}
