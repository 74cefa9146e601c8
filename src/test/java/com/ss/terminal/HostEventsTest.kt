/*
 * Starts Home, then triggers work from other entry points, such as the instant-run website editor
 * in TerminalActivity, both theme appliers and a chat result, and checks that the running Home or
 * the activity it launches reacts. start clears the launched-activity queue after setup, so every
 * later nextStartedActivity read reflects only what the test triggered. type opens the on-screen
 * keyboard and taps each character's key; result then picks the suggestion row whose texts contain
 * a label from the RecyclerView tagged "selections".
 */
package com.ss.terminal

import testing.texts
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ss.arison.R
import com.ss.berris.accounts.LoginActivity
import com.ss.berris.configs.ThemeApplier
import com.ss.berris.configs.instant.WebsiteInstantRunFragment
import com.ss.berris.home.Home
import com.ss.berris.terminal.TerminalActivity
import com.ss.berris.themes.Theme2
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Events the launcher's parts post, each heard by the running launcher or its host. */
@RunWith(RobolectricTestRunner::class)
class HostEventsTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun start(): Home = Robolectric.buildActivity(Home::class.java).setup().get().also {
        idle(8000)
        // Drops launches made during start-up, so later reads of the queue start empty.
        shadowOf(app).clearNextStartedActivities()
    }

    private fun type(home: Home, text: String) {
        home.findViewById<View>(R.id.inputDisplayArea).performClick()
        idle(1000)
        val keys = home.findViewById<ViewGroup>(R.id.keyboard_container)
        text.forEach { c -> keys.touchables.first { (it as? TextView)?.text == c.toString() }.performClick() }
        idle(1000)
    }

    /** The result shown for the typed text whose texts hold [label]. */
    private fun result(home: Home, label: String): View {
        val list = home.findViewById<View>(android.R.id.content).findViewWithTag<RecyclerView>("selections")
        // first throws when no row holds the label, so a missing suggestion fails the test.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { view -> texts(view).any { it.contains(label) } }
    }

    @Before
    fun setUp() = FirebaseRemoteConfig.publish(emptyMap())

    @Test
    fun aWebsiteSavedInTheInstantRunEditorIsOfferedInTheRunningConsoleAndSearchesTheTypedText() {
        val home = start()
        // The editor is started through the app context; its intent is taken from the started
        // queue and built into a TerminalActivity.
        WebsiteInstantRunFragment.launchEditor(app, null)
        val editor = Robolectric.buildActivity(TerminalActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val candidates = editor.get().findViewById<RecyclerView>(com.ss.a2is.termux.R.id.unselected)
        // No window lays this list out, so it is measured and laid out at a fixed 1080 by 1920 to
        // give its children positions.
        candidates.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        candidates.layout(0, 0, 1080, 1920)
        // The last candidate is the add entry that the tap below opens.
        val add = candidates.getChildAt(candidates.childCount - 1)
        val t = SystemClock.uptimeMillis()
        // A DOWN and an UP 50 ms apart at one point form a tap through the list's own touch
        // handling.
        candidates.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, add.left + 10f, add.top + 10f, 0))
        candidates.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, add.left + 10f, add.top + 10f, 0))
        idle(100)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(com.ss.a2is.termux.R.id.config_input_input).setText("https://www.reddit.com/search?q=")
        dialog.findViewById<View>(com.ss.a2is.termux.R.id.config_input_btn_done).performClick()
        // The editor is destroyed before typing, so the saved site can reach Home only through
        // what the editor stored.
        editor.pause().stop().destroy()

        type(home, "cats")
        result(home, "reddit.com").performClick()
        idle(500)
        val opened = shadowOf(app).nextStartedActivity
        // The typed text is appended to the saved prefix, giving the full search URL opened with
        // ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW to "https://www.reddit.com/search?q=cats", opened.action to opened.dataString)
    }

    @Test
    fun theDefaultThemePickedWhileRunningGivesTheConsoleItsDefaultColoursBack() {
        val home = start()
        // The theme JSON sets every console colour to -1 and the theme colour to its own value, so
        // the later reset of the indicator is visible.
        val theme = JSONObject(mapOf("textSize" to 21, "initText" to "hi", "consoleOutput" to "> ", "executingString" to "run",
                "colorBase" to -1, "colorApp" to -1, "colorContact" to -1, "colorPipe" to -1, "colorTheme" to 0xFF123456.toInt(),
                "keyboardButtonColor" to -1, "keyboardBackground" to 0, "keyboardTextColor" to -1, "InputMethod" to 0,
                "keyboardStyle" to 0, "displaySymbols" to true))
        ThemeApplier.applyThemeJson(home, theme.toString(), "")
        idle(500)
        // Picking theme id 0 through the store path is expected to put the indicator back to the
        // colour asserted below.
        com.ss.berris.themes.ThemeApplier(home, false).onThemeClick(Theme2().apply { id = 0 }, "store", false) {}
        idle(500)
        assertEquals(0xFF00FF19.toInt(), home.findViewById<TextView>(R.id.indicator).currentTextColor)
    }

    @Test
    fun chattingWithNobodySignedInOpensTheSignIn() {
        val home = start()
        type(home, "bob")
        result(home, "Agent@bob").performClick()
        idle(500)
        val opened = shadowOf(app).nextStartedActivity
        // Comparing the class name and the "from" extra as one pair checks both in a single
        // assertion.
        assertEquals(LoginActivity::class.java.name to 2, opened.component!!.className to opened.getIntExtra("from", 0))
    }
}
