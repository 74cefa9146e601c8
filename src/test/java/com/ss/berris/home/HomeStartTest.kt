/*
 * Tests the first start of Home: starting the SDKs, the line-by-line boot text, the update dialog
 * and its buttons, which launcher class Home loads, forwarding of lifecycle, key and script calls
 * to that launcher, and restarting after a theme is applied. Before each test the static first-run
 * gate is cleared and remote config is emptied, so every Home behaves like the first one in the
 * process. Tests then publish the remote values they need before building Home. RecordingPlugin
 * stands in as the launcher and records each call it gets, in order.
 */
package com.ss.berris.home

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.google.firebase.messaging.FirebaseMessaging
import com.ryg.dynamicload.DLBasePluginActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ss.a2is.termux.R
import com.ss.berris.BerrisApplication
import indi.shinado.piping.bridge.IScriptExecutor
import indi.shinado.piping.config.RestartEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeStartTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use fetches the shadow of the main looper again.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun firstStartOfTheProcess() {
        // Cleared by reflection, because the gate is static and would otherwise carry over between
        // tests.
        FirstRunGate::class.java.getDeclaredField("checked").apply { isAccessible = true }.setBoolean(null, false)
        FirebaseRemoteConfig.publish(emptyMap())
    }

    /** The url the update dialog offers on this build (suffix "termux"), shown while fewer than max times. */
    private fun publishUpdate(cancellable: Boolean, bootText: Boolean, max: Int = 1) = FirebaseRemoteConfig.publish(mapOf(
            "update_url_termux" to "https://example.com/update", "update_max" to "$max",
            "update_url_cancellable" to "$cancellable", "showBootLog" to "$bootText"))

    @Test
    fun applicationStartsFirstWithPushAndSdks() {
        Robolectric.buildActivity(Home::class.java).setup()
        // Runs the work posted during startup before the SDK state is checked.
        looper.idle()
        val application = app as BerrisApplication
        assertNotNull(FirebaseMessaging.getInstance().issuedToken)
        assertTrue("notify" in FirebaseMessaging.getInstance().subscribedTopics)
        // initiated is set once the application has finished its own initialisation.
        assertTrue(application.initiated)
    }

    @Test
    fun bootTextAppearsLineByLineThenUpdateCheckRuns() {
        publishUpdate(cancellable = true, bootText = true)
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        val text = home.findViewById<TextView>(R.id.initTextView)
        val lines = HomeConfigs.getNginxConfig().split("\n")
        assertEquals(lines[0] + "\n", text.text.toString())
        looper.idleFor(Duration.ofMillis(40))
        assertEquals(lines[0] + "\n" + lines[1] + "\n", text.text.toString())
        // No update dialog appears while the boot text is still being written.
        assertTrue(ShadowDialog.getLatestDialog() == null)
        looper.idleFor(Duration.ofSeconds(1))
        // After one more second every line is shown, each ending in a newline, and only then does
        // the update dialog open.
        assertEquals(lines.joinToString("\n", postfix = "\n"), text.text.toString())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun updateDialogButtonsOpenTheUrlAndCloseOrGoOn() {
        // Not cancellable and with no boot text, so the dialog opens during setup.
        publishUpdate(cancellable = false, bootText = false)
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btn_update).performClick()
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/update", opened.dataString)
        // A non-cancellable update finishes Home after opening the url.
        assertTrue(home.isFinishing)

        // a later Home, with the server asking once more: Later closes the dialog and the theme starts
        firstStartOfTheProcess()
        // The first Home showed the dialog once, and with max 2 one showing is still fewer than
        // two, so it appears again.
        publishUpdate(cancellable = true, bootText = false, max = 2)
        val next = Robolectric.buildActivity(Home::class.java).setup().get()
        val later = ShadowDialog.getLatestDialog()
        // The launcher is not started while the update dialog is open.
        assertNull(next.plugin)
        later.findViewById<View>(R.id.btn_cancel).performClick()
        assertFalse(later.isShowing)
        // Dismissing with Later starts the launcher whose class is named by the home_class string.
        assertEquals(app.getString(R.string.home_class), next.plugin!!.javaClass.name)
    }

    @Test
    fun updateOnADialogAboveThemesClosesItAndTheThemeStartsOnce() {
        publishUpdate(cancellable = true, bootText = false)
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btn_update).performClick()
        assertEquals("https://example.com/update", shadowOf(home).nextStartedActivity.dataString)
        // With a cancellable update, the dialog closes but Home stays open and goes on to start
        // the launcher.
        assertFalse(dialog.isShowing)
        assertFalse(home.isFinishing)
        assertEquals(app.getString(R.string.home_class), home.plugin!!.javaClass.name)
    }

    @Test
    fun homeAsksTheLoaderForTheHomeClass() {
        FirebaseRemoteConfig.publish(mapOf("showBootLog" to "false"))
        val controller = Robolectric.buildActivity(Home::class.java).setup()
        // Home writes the launcher class and package into its own intent extras for the loader to
        // read.
        assertEquals(app.getString(R.string.home_class), controller.get().intent.getStringExtra("extra.class"))
        assertEquals(app.packageName, controller.get().intent.getStringExtra("extra.package"))
    }

    /** A launcher of the app's own package, as the proxy runs it. */
    class RecordingPlugin : DLBasePluginActivity(), IScriptExecutor {
        /**
         * Each lifecycle, key or script call appends one entry, in the order the calls arrive.
         */
        val calls = mutableListOf<String>()
        var started: Bundle? = null
        /**
         * Returns the proxy activity that runs this plugin, which should be Home itself.
         */
        val host get() = that

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Keeps the bundle Home passes at creation, which carries the extra.class value.
            started = savedInstanceState
        }

        override fun onResume() { calls += "resume" }
        override fun onPause() { calls += "pause" }
        /**
         * Returns true, so the key counts as handled.
         */
        override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean { calls += "key$keyCode"; return true }
        override fun execute(script: String?) { calls += "script $script" }
    }

    @Test
    fun homeRunsTheChosenLauncherAndForwardsToIt() {
        FirebaseRemoteConfig.publish(mapOf("showBootLog" to "false"))
        // The stored launcher class in the e_launcher preferences makes Home load RecordingPlugin
        // instead of the default launcher.
        app.getSharedPreferences("e_launcher", 0).edit().putString("launcher_class", RecordingPlugin::class.java.name).commit()
        val controller = Robolectric.buildActivity(Home::class.java).setup()
        val home = controller.get()
        val plugin = home.plugin as RecordingPlugin
        assertTrue(plugin.host === home)
        assertEquals(RecordingPlugin::class.java.name, plugin.started!!.getString("extra.class"))
        // Only the resume has been forwarded so far.
        assertEquals(listOf("resume"), plugin.calls)

        home.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        controller.newIntent(Intent().putExtra("extra.script", "pipe://id=4"))
        controller.pause()
        // KEYCODE_BACK is 4, so it is recorded as "key4". Key, script and pause arrive in the
        // order they were sent.
        assertEquals(listOf("resume", "key4", "script pipe://id=4", "pause"), plugin.calls)
    }

    @Test
    fun aThemeAppliedWithARestartStartsHomeAgain() {
        FirebaseRemoteConfig.publish(mapOf("showBootLog" to "false"))
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        // Applying a theme with a restart finishes Home and starts it again with the preview and
        // method values as extras.
        EventBus.getDefault().post(RestartEvent(RestartEvent.ACTION_APPLY_THEME, "pv", "purchase"))
        assertTrue(home.isFinishing)
        val again = shadowOf(home).nextStartedActivity
        assertEquals(Home::class.java.name, again.component!!.className)
        assertEquals(listOf("pv", "purchase"), listOf(again.getStringExtra("preview"), again.getStringExtra("method")))
    }
}
