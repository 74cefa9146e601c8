/*
 * Checks, under Robolectric, that a freshly started Home shows sized console text, echoes letters
 * tapped on its own on-screen keyboard, and builds its dock in the console style set beforehand.
 * Each test gets its Home from start, which sets the activity up and then advances the main looper
 * eight seconds, so delayed start-up work has already run before any view is read.
 */
package com.ss.terminal

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ss.arison.R
import com.ss.berris.home.Home
import indi.shinado.piping.config.InternalConfigs
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The console as a new user first sees it: readable, showing what is typed, in either console style. */
@RunWith(RobolectricTestRunner::class)
class ConsoleReadableTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Advances the main looper's virtual clock by ms and runs every task posted or delayed within
     * that span, without waiting in real time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun start(): Home = Robolectric.buildActivity(Home::class.java).setup().get().also { idle(8000) }

    /**
     * Publishes empty remote-config values before every test, so each start reads only the
     * defaults.
     */
    @Before
    fun setUp() = FirebaseRemoteConfig.publish(emptyMap())

    @Test
    fun onAFreshInstallTheConsoleTextHasASize() {
        assertTrue(start().findViewById<TextView>(R.id.inputDisplayHint).textSize > 0)
    }

    @Test
    fun theTypedTextShowsOnTheInputLine() {
        val home = start()
        // The keyboard is only reached after this click and a second of idling, so the keys below
        // exist as touchables.
        home.findViewById<View>(R.id.inputDisplayArea).performClick()
        idle(1000)
        val keys = home.findViewById<ViewGroup>(R.id.keyboard_container)
        "ma".forEach { c -> keys.touchables.first { (it as? TextView)?.text == c.toString() }.performClick() }
        assertTrue(home.findViewById<TextView>(R.id.inputDisplay).text.startsWith("ma"))
    }

    @Test
    fun homeComesUpWithTheTerminalConsoleStyle() {
        // The style is written before start, so Home reads it during setup rather than having to
        // react to a change.
        InternalConfigs(app).setConsoleStyle(1)
        assertTrue(start().findViewById<ViewGroup>(R.id.home_dock).getChildAt(0) is CardView)
    }
}
