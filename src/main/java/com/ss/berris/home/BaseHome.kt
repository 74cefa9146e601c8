/*
 * Hosts a theme that lives in another installed package and acts as the proxy activity for it, so
 * the theme serves as the launcher's home screen. onCreate builds the helpers, reads the theme's
 * package and class from LauncherIntentFactory and loads that APK. It then either starts the theme
 * at once or first plays a line-by-line boot log and an optional update prompt. Once startTheme
 * has created the DLProxyImpl, the theme's assets, resources, class loader and theme replace the
 * host's, and most lifecycle, key, menu and result callbacks are handed to the attached plugin.
 * EventBus events restart the activity or close other home instances, and a package receiver
 * restarts it when the theme's package is installed.
 */
package com.ss.berris.home

import android.app.Activity
import android.app.Dialog
import android.app.admin.DevicePolicyManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.AssetManager
import android.content.res.Resources
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import billing.BillingManager
import com.ryg.dynamicload.DLPlugin
import com.ryg.dynamicload.internal.DLPluginManager
import com.ryg.dynamicload.internal.DLProxyImpl
import com.ss.a2is.termux.R
import com.ss.berris.DialogProvider
import com.ss.berris.analytics.Analytics
import com.ss.berris.configs.WallpaperActivity
import com.ss.berris.impl.AppInfoHelper
import com.ss.berris.themes.Theme
import com.ss.berris.themes.ThemeFiles
import com.ss.berris.utils.LaunchHelper
import com.ss.berris.utils.MessageUtils
import com.ss.common.Logger
import com.ss.common.base.BaseActivityHelper
import fcm.FcmPayload
import indi.shinado.piping.bridge.IAnalysisBridge
import indi.shinado.piping.bridge.IScriptExecutor
import indi.shinado.piping.config.InternalConfigs
import kotlinx.android.synthetic.main.layout_home.*
import app.cloud.LauncherMenu
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import indi.shinado.piping.config.RestartEvent
import platform.activity.ActivityInitializer
import analytics.firebase.RemoteConfigHelper

/**
 * The theme calls back into the host through the proxy, dialog and analysis interfaces implemented
 * below, and the host reaches the theme through the plugin reference stored in attach.
 */
abstract class BaseHome : WallpaperActivity(), DLProxyImpl.DLProxy, DialogProvider, IAnalysisBridge {

    val tag = "BaseHome"

    /**
     * Assigned in setupLauncher during onCreate, so it must not be read before onCreate runs.
     */
    lateinit var preference: LauncherIntentFactory
    /**
     * Set once in setupLauncher from the launcher intent. Later it names the APK to load, is
     * returned as the proxy's target package, and is matched against installed packages in
     * mReceiver.
     */
    var pluginPackage: String? = null
        private set
    lateinit var configurations: InternalConfigs
    lateinit var billingManager: BillingManager

    /**
     * Stays null until the proxy calls attach during startTheme, which is why every forwarding
     * override checks it first.
     */
    var plugin: DLPlugin? = null
        private set
    /**
     * onActivityResult locks the screen when a result with this code comes back with RESULT_OK.
     */
    private val TAKE_DEVICE_ADMIN_REQUEST_CODE = 1023

    protected val settings = RemoteConfigHelper()

    private val handler = Handler()
    private var soundPool: SoundPool? = null
    /**
     * Holds 0 until the sound pool's load-complete listener stores the loaded sample id.
     */
    private var soundId: Int = 0

    private var animating: Boolean = false
    /**
     * Makes sure the animated start path reaches startTheme at most once.
     */
    private var initialized: Boolean = false
    // how far the host's own lifecycle has come, for a theme started after it (startTheme)
    private var hostStarted = false
    private var hostResumed = false

    lateinit var launcherMenu: LauncherMenu
    lateinit var launchHelper: LaunchHelper

    /**
     * Either shows a blocking update dialog or runs action directly. action is the rest of
     * startup, so it runs only after the user presses a button, or at once when no prompt is due.
     */
    private fun checkUpdate(action: () -> Unit) {
        val updateSuffix = AppInfoHelper.getSuffix(this)
        val updateUrl = settings.getString(RemoteConfigHelper.updateUrl + "_" + updateSuffix)
        val updatedLastVersion = settings.getInt(RemoteConfigHelper.updateMax)

        // The number of times the prompt has been shown, read under the same key that
        // updateCampaignLastDisplayTime records below.
        val lastVersion = configurations.getCampaignDisplayTimes("update_show_count")

        log("update: $updateSuffix, $updateUrl, $lastVersion, $updatedLastVersion")

        // The prompt is due only when a URL exists for this build's suffix and the shown count is
        // below the remote maximum. With a maximum of 3 and a count of 3, the dialog is skipped
        // and action runs at once.
        if (updateUrl.isNotEmpty() && lastVersion < updatedLastVersion) {
            configurations.updateCampaignLastDisplayTime("update_show_count")
            // When this remote flag is false, both buttons close the activity instead of
            // continuing to the theme.
            val showAboveThemes = settings.getBoolean(RemoteConfigHelper.updateUrlCancellable)
            Analytics.report(this, "update_${updateSuffix}_show")

            // The dialog is not cancelable, so it can only be left through the two buttons, and
            // each of them ends in either finish or action.
            val d = Dialog(this, R.style.MGDialog)
            d.setContentView(R.layout.dialog_update_required)
            d.setCancelable(false)
            d.show()
            d.findViewById<View>(R.id.btn_update).setOnClickListener {
                d.dismiss()
                Analytics.report(this, "update_${updateSuffix}_click")
                MessageUtils.openUrl(this, updateUrl)

                if (!showAboveThemes)
                    finish()
                else
                    action.invoke()
            }
            d.findViewById<View>(R.id.btn_cancel).setOnClickListener {
                d.dismiss()
                Analytics.report(this, "update_${updateSuffix}_cancel")

                if (!showAboveThemes)
                    finish()
                else
                    action.invoke()
            }

        } else {
            action.invoke()
        }
    }

    private fun setupLauncher(instance: Bundle?) {
        preference = LauncherIntentFactory(this)

        // The launcher intent supplies the theme's package and class; the package is kept on the
        // activity and both go into the Theme handed to loadTheme.
        val intent = preference.createLauncherIntent()
        pluginPackage = intent.pluginPackage

        // The sound is loaded here so it can be played for each boot-log line. Loading completes
        // asynchronously, through the listener set in createSoundPool.
        soundPool = createSoundPool()
        soundPool!!.load(this, R.raw.stdout, 1)

        val theme = Theme()
        theme.packageName = intent.pluginPackage
        theme.className = intent.pluginClass

        loadTheme(instance, theme)
    }

    private fun createSoundPool(): SoundPool {

        // SoundPool.Builder exists from API 21; older devices use the deprecated constructor with
        // the same limit of 10 streams.
        val soundPool = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder()
                    .setMaxStreams(10)
                    .setAudioAttributes(AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build()).build()

        } else SoundPool(10, AudioManager.STREAM_MUSIC, 1)

        soundPool.setOnLoadCompleteListener { _, i, _ ->
            soundId = i
            Logger.d("SkullWidget", "sound load complete: $i")
        }

        return soundPool
    }

    /**
     * Reveals the boot log one line per tick on initTextView with a click sound, then calls then.
     * When the remote showBootLog flag is off, then is called immediately.
     */
    private fun animateInitText(then: () -> Unit) {
        log("init initialize")
        if (RemoteConfigHelper().getBoolean(RemoteConfigHelper.showBootLog)) {
            // The build variant chooses which bundled text is split into lines.
            val configs = if (AppInfoHelper.isOddVersion())
                HomeConfigs.getSampleConfig().split("\n")
            else
                HomeConfigs.getNginxConfig().split("\n")

            val content = StringBuilder()
            var i = 0
            // lines after which the next line is shown with a longer delay
            val arrays = arrayOf(10, 30, 57)

            // i counts the lines shown so far and is shared across ticks. Each tick appends one
            // line and reposts itself on the main-thread handler until all lines are shown.
            val run = object : Runnable {
                override fun run() {
                    if (i < configs.size) {
                        log("init set text")
                        content.append(configs[i++]).append("\n")

                        initTextView.text = content.toString()

                        playSound()
                        handler.postDelayed(this, if (arrays.contains(i)) 60 * 4L else 40)
                    } else {
                        log("init then")
                        then.invoke()
                    }
                }
            }

            // The first line is shown synchronously; the rest follow through handler posts, which
            // onDestroy removes.
            run.run()
        } else {
            log("init then2")
            then.invoke()
        }

    }

    /**
     * A non-null action means the activity was opened by an intent with an action (for example a
     * HOME intent) rather than by a plain restart.
     */
    private fun hasLaunchAction() = intent?.action != null

    private fun loadTheme(instance: Bundle?, theme: Theme) {
        Logger.d(tag, "load: ${theme.className}")

        //判断主题
        val className: String? = theme.className

        // On the first run this instance tells every other home instance to finish; its own
        // hashCode travels in the event, so it keeps itself alive.
        val shouldAnimate = FirstRunGate.consumeFirstRun()
        if (shouldAnimate) {
            EventBus.getDefault().post(DestroyHomeEvent(hashCode()))
        }

        val launchAction = hasLaunchAction()
        val hasScript = intent.hasExtra("extra.script")
        val script: String? = intent.getStringExtra("extra.script")
        val flag = intent.getIntExtra("flag", 0)

        // The boot log plays only on a normal start: not the first run, no launch action, no
        // script to execute, and not opened from a notification flag.
        val shouldAnimateInitText = !shouldAnimate && !launchAction && !hasScript && flag != FcmPayload.Notification.value

        Logger.d(tag, "script: $script")
        Logger.d(tag, "should animate: $shouldAnimate, $launchAction, $hasScript -> $shouldAnimateInitText, $flag")

        Logger.d(tag, intent.extras?.toString())

        // pass the plugin info to the proxy through the launch intent
        intent.putExtra("extra.package", pluginPackage)
        intent.putExtra("extra.class", className)
        // The proxy reads these extras from the same intent in startTheme, so they must be set
        // before it is created.
        intent.putExtra("extra.should.animate", shouldAnimateInitText)
        intent.putExtras(intent.extras ?: Bundle())

        // pluginPackage must be non-null here, otherwise the !! throws before any theme is loaded.
        DLPluginManager.getInstance(this).loadApk(ThemeFiles.getPublicSourceDir(pluginPackage!!, this))

        Logger.d(tag, "initialize")

        // Animated path: boot log, then the update check, then startTheme. The theme is therefore
        // created after the host has already started and resumed.
        if (shouldAnimateInitText) {
            val time = System.currentTimeMillis()
            animateInitText {

                checkUpdate {

                    animating = false
                    if (!initialized) {
                        initialized = true
                        startTheme()
                    }
                }
            }
        } else {
            // Direct path: the theme is created while onCreate is still running, before onStart,
            // so the normal forwarding delivers its onStart and onResume.
            startTheme()
        }
    }

    private fun reportTutorial(type: String, action: String) {
        report("Tutorials_${type}_$action")
    }

    private fun playSound() {
        soundPool!!.play(soundId, 1f, 1f, 1, 0, 1f)
    }

    /**
     * Restarts the home with its current intent when the theme's package is added, so the new APK
     * is loaded. Removal broadcasts reach this receiver but are ignored by the action check.
     */
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val packageData = intent.dataString
            // The data string has the form "package:<name>", so stripping the scheme leaves the
            // bare package name to compare with pluginPackage.
            val packageName = packageData?.replace("package:", "")
            Logger.d(tag, packageName + " installed")

            if (intent.action == Intent.ACTION_PACKAGE_ADDED && packageName == pluginPackage) {
                Logger.d(tag, "theme $packageName updated")
                startActivity(getIntent())
                finish()
            }
        }
    }

    private fun registerPackageReceiver() {
        val packageFilter = IntentFilter()
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED)
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        packageFilter.addDataScheme("package")
        registerReceiver(mReceiver, packageFilter)
    }

    /**
     * Finishes this instance and launches a fresh one from the same intent. The flag is reset to
     * 0, and preview, method and action are passed on for the new instance.
     */
    fun restart(action: Int = 0, preview: String? = null, method: String? = null) {
        Logger.d(tag, "restart")
        finish()
        startActivity(intent.putExtra("flag", 0).putExtra("preview", preview).putExtra("method", method).putExtra("action", action))
    }

    /**
     * Creates the proxy, which loads the theme class and attaches it through attach. A failed
     * proxy onCreate is fatal because no theme would exist to forward callbacks to.
     */
    open fun startTheme() {
        Logger.d(tag, "create theme")
        proxyImpl = DLProxyImpl(this)
        if (!proxyImpl!!.onCreate(intent)) {
            throw IllegalArgumentException("Load theme failed[onCreate]. ")
        }
        // Catches the theme up on lifecycle steps the host passed before the theme existed:
        // onStart first, then onResume, the same order the host went through them.
        if (hostStarted) plugin?.onStart()
        if (hostResumed) plugin?.onResume()

        onThemeLoaded()
    }

    open fun onBackFallback() {
    }

    private fun onThemeLoaded() {

    }

    /**
     * Always the host's own resources. getResources switches to the theme's once proxyImpl exists,
     * so host strings such as R.string.dismiss must be read through this.
     */
    val hostResources: Resources
        get() = super.getResources()

    /**
     * Called by the proxy when the theme activity is created; from then on the forwarding
     * overrides reach the theme.
     */
    override fun attach(remoteActivity: DLPlugin, pluginManager: DLPluginManager) {
        this.plugin = remoteActivity
    }

    override fun createPopupDialog(view: View?): DialogInterface {
        return AlertDialog.Builder(HomeThemeContext(this, R.style.Dialog))
                .setView(view)
                .setPositiveButton(hostResources.getString(R.string.dismiss), null)
                .show()
    }

    override fun createDialogWithButton(view: View?, positive: String, listener: DialogInterface.OnClickListener): DialogInterface {
        return AlertDialog.Builder(HomeThemeContext(this, R.style.Dialog))
                .setView(view)
                .setPositiveButton(positive, listener)
                .show()
    }

    /**
     * neutralId and neutralListener are shown as the negative button.
     */
    override fun createDialogWithButtons(titleId: Int, contentId: Int, okId: Int, okClickListener: DialogInterface.OnClickListener,
                                         neutralId: Int, neutralListener: DialogInterface.OnClickListener): DialogInterface {

        return AlertDialog.Builder(HomeThemeContext(this, R.style.Dialog)
        ).setTitle(titleId)
                .setMessage(contentId)
                .setPositiveButton(okId, okClickListener)
                .setNegativeButton(neutralId, neutralListener)
                .show()
    }

    override fun getDialog(): Dialog
        = Dialog(this, R.style.MGDialog)

    /**
     * Null until startTheme. While it is null, getAssets, getClassLoader, getResources and
     * getTheme fall back to the host's own.
     */
    private var proxyImpl: DLProxyImpl? = null

    override fun getAssets(): AssetManager {
        return proxyImpl?.assets ?: super.getAssets()
    }

    override fun getClassLoader(): ClassLoader {
        return proxyImpl?.classLoader ?: super.getClassLoader()
    }

    override fun getResources(): Resources {
        return proxyImpl?.resources ?: super.getResources()
    }

    override fun getTargetPackageName(): String? {
        return pluginPackage
    }

    override fun getTheme(): Resources.Theme? {
        return proxyImpl?.theme ?: super.getTheme()
    }


    /**
     * The dialog is shown before being returned, so the caller only keeps the handle to dismiss
     * it.
     */
    override fun createViewDialog(view: View): DialogInterface {
        val dialog = Dialog(this, R.style.Dialog_Translucent)
        dialog.setContentView(view)
        dialog.show()

        return dialog
    }


    override fun log(msg: String?) {
        Logger.d(tag, msg)
    }

    /**
     * The theme sees the result first; the host then handles its own device-admin request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (plugin != null) {
            plugin!!.onActivityResult(requestCode, resultCode, data)
        }

        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == TAKE_DEVICE_ADMIN_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                val dpm = getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
                dpm.lockNow()
            }
        }
    }

    override fun onBackPressed() {
        if (plugin != null) {
            plugin!!.onBackPressed()
        }
        super.onBackPressed()
    }

    /**
     * Registration with EventBus must come before setupLauncher, because loadTheme may post
     * DestroyHomeEvent, which this instance also receives and must survive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)

        BaseActivityHelper.init(this)

        // avoid launch activity show animation
        overridePendingTransition(0, 0)

        setContentView(R.layout.layout_home)

        launchHelper = LaunchHelper(this)
        billingManager = BillingManager(this)
        // configurations must exist before setupLauncher, since checkUpdate reads display counts
        // from it on the animated path.
        configurations = InternalConfigs(this)

        launcherMenu = LauncherMenu(this, billingManager)

        ActivityInitializer.init(this)

        launcherMenu.reset()

        // proxyImpl is still null at this point, so this boolean comes from the host's resources.
        val orientation = if (resources.getBoolean(R.bool.landscape)) "landscape" else "vertical"
        Logger.d(tag, "onCreate. action == ${intent?.action}; orientation == $orientation; savedInstanceState == null? ${savedInstanceState == null}")

        if (hasLaunchAction()) {
            Analytics.logLaunch(this, "launch_from", "home", orientation)
            reportTutorial("setDefaultLauncher", "start_home")
        } else {
            Analytics.logLaunch(this, "launch_from", "null", orientation)
        }

        setupLauncher(savedInstanceState)

        // The receiver is registered after setupLauncher so that pluginPackage is already set when
        // a broadcast arrives; onDestroy unregisters it.
        registerPackageReceiver()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (plugin != null) {
            plugin!!.onCreateOptionsMenu(menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The theme is destroyed before the host. Pending handler posts are then removed so the boot
     * log cannot touch views or the released sound pool.
     */
    override fun onDestroy() {
        if (plugin != null) {
            plugin!!.onDestroy()
        }

        super.onDestroy()
        EventBus.getDefault().unregister(this)
        billingManager.release()
        handler.removeCallbacksAndMessages(null)
        soundPool?.release()

        unregisterReceiver(mReceiver)
    }

    @Subscribe
    fun onRestartEvent(event: RestartEvent) {
        restart(event.action, event.preview, event.method)
    }

    /**
     * Every home instance receives this event, and each one except the poster finishes, leaving
     * one home activity.
     */
    @Subscribe
    fun onDestroyHomeEvent(event: DestroyHomeEvent) {
        Logger.d("Home", "DestroyHomeEvent: [${hashCode()}], [${event.homeId}]")
        if (hashCode() != event.homeId) {
            finish()
        }
    }

    /**
     * The back key is always consumed: the theme may handle it, otherwise onBackFallback runs when
     * LaunchHelper has not handled a launch. The home key is consumed without further action.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (plugin != null) {
                    if (plugin!!.onKeyDown(keyCode, event)) {
                        return true
                    }
                }

                if (!launchHelper.isLaunchHandled()) {
                    onBackFallback()
                }

                return true
            }

            KeyEvent.KEYCODE_HOME -> {
                return true
            }
        }
        // Keys other than back and home reach super only when there is no theme or the theme does
        // not consume them.
        return if (plugin != null && plugin!!.onKeyDown(keyCode, event)) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * The activity's own intent is not replaced here, so a later restart relaunches with the
     * original intent.
     */
    override fun onNewIntent(intent: Intent) {
        if (plugin != null) {
            plugin!!.onNewIntent(intent)
        }

        super.onNewIntent(intent)

        Logger.d(tag, "onNewIntent: ${intent.extras}")

        if (intent.hasExtra("restart")){
            restart()
        }

        // A script in the new intent runs only if the loaded theme implements IScriptExecutor;
        // otherwise it is dropped.
        if (intent.hasExtra("extra.script")) {
            val script = intent.getStringExtra("extra.script")
            if (plugin is IScriptExecutor) {
                (plugin as IScriptExecutor).execute(script)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (plugin != null) {
            plugin!!.onOptionsItemSelected(item)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        Analytics.onPause(this)

        if (plugin != null) {
            plugin!!.onPause()
        }
        // Cleared after the theme's onPause, so a theme created while paused is not resumed by
        // startTheme.
        hostResumed = false
        super.onPause()
    }

    /**
     * This is the one forwarding override where super runs before the theme.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (plugin != null) {
            plugin!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onRestart() {
        if (plugin != null) {
            plugin!!.onRestart()
        }
        super.onRestart()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        if (plugin != null) {
            plugin!!.onRestoreInstanceState(savedInstanceState)
        }
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        Analytics.onResume(this)

        if (plugin != null) {
            plugin!!.onResume()
        }
        // Recorded so that a theme created later by the animated path receives onResume from
        // startTheme.
        hostResumed = true
        super.onResume()


    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (plugin != null) {
            plugin!!.onSaveInstanceState(outState)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        if (plugin != null) {
            plugin!!.onStart()
        }
        // Recorded so that a theme created after this point receives onStart from startTheme.
        hostStarted = true
        super.onStart()
    }

    override fun onStop() {
        if (plugin != null) {
            plugin!!.onStop()
        }
        hostStarted = false
        super.onStop()
    }

    /**
     * The host's own result is discarded; the event counts as handled only when a theme exists and
     * consumes it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        return plugin != null && plugin!!.onTouchEvent(event)
    }

    override fun onWindowAttributesChanged(params: WindowManager.LayoutParams) {
        if (plugin != null) {
            plugin!!.onWindowAttributesChanged(params)
        }
        super.onWindowAttributesChanged(params)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (plugin != null) {
            plugin!!.onWindowFocusChanged(hasFocus)
        }
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Analysis events from the theme are sent to the app's Analytics under this activity.
     */
    override fun report(event: String?) {
        Analytics.report(this, event)
    }
}
