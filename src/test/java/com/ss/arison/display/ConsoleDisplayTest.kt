/*
 * Tests ConsoleDisplay on an inflated terminal console page inside ConsoleTestHost. Each test
 * connects the display to an activity, a console, the pipe manager and the page, then reads the
 * shown lines from the RecyclerView tagged displayView. It covers typed input followed by pipe
 * output, IDE-mode line numbers and clearing, and how a downward fling picks between the keyboard
 * and the app drawer.
 */
package com.ss.arison.display

import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.aris.open.console.UtilityConsole
import com.ss.aris.open.console.text.OnMessageDisplayedCallback
import com.ss.arison.Callback
import indi.shinado.piping.bridge.ISwipe
import com.ss.arison.R
import com.ss.arison.console.ConsoleTestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConsoleDisplayTest {

    private val host = ConsoleTestHost()
    private val display = ConsoleDisplay()
    private val page = LayoutInflater.from(host.activity).inflate(R.layout.layout_terminal_console_view, host.container, false)
            .also { host.container.addView(it) }

    private fun lines(): List<String> {
        host.idle()
        // Idles first so the list has bound its rows; only children that already exist are read.
        val list = page.findViewWithTag<RecyclerView>("displayView")
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.text).text.toString() }
    }

    @Test
    fun showsTypedInputThenTheOutputOfThePipeItRuns() {
        display.connect(host.activity, host.console, host.manager, page)
        val pipe = host.manager.search("echo").first { it.id == 901 }
        // The console's display output is routed into the display along with the pipe, so
        // EchoPipe's answer appears as a line.
        host.console.output = { display.display(it, pipe) }
        var typed = false
        display.input("echo", OnMessageDisplayedCallback { typed = true })
        host.manager.execute(pipe)

        // The echo answer stays a single row with its newline inside.
        assertEquals(listOf("echo", "echo: first\necho: second"), lines())
        assertEquals(true, typed)
        assertEquals("echo", display.getLastInput(1))
    }

    @Test
    fun ideModeSplitsMultiLineInputAndClearingTextKeepsNoLine() {
        display.connect(host.activity, host.console, host.manager, page)
        display.reset(1)
        display.input("a\nb", null)
        // In this mode each line of multi-line input becomes its own numbered row.
        assertEquals(listOf("1  a", "2  b"), lines())
        display.clear(true)
        assertEquals(emptyList<String>(), lines())
    }

    /** A console that swipes and has an app drawer; [keyboardOpens] tells whether its keyboard was hidden. */
    private class SwipeConsole(host: ConsoleTestHost, val swipes: Set<String>, val keyboardOpens: Boolean) :
            UtilityConsole(host.activity), ISwipe, Callback {
        var drawerOpened = false
        override fun isSwipeEnabled(direction: String) = direction in swipes
        override fun showInputMethod(now: Boolean) = keyboardOpens
        override fun onComplete() {
            drawerOpened = true
        }
    }

    @Test
    fun aStrongDownwardFlingShowsTheKeyboardElseOpensTheAppDrawerWhenThatSwipeIsOn() {
        // Each row gives the enabled swipes, whether the keyboard opens, and whether the drawer
        // should open, which happens only when the keyboard does not open and up is enabled.
        for ((swipes, keyboardOpens, drawer) in listOf(Triple(setOf("keyboard", "up"), false, true),
                Triple(setOf("keyboard", "up"), true, false), Triple(setOf("keyboard"), false, false))) {
            val console = SwipeConsole(host, swipes, keyboardOpens)
            display.connect(host.activity, console, host.manager, page)
            // onFling(0, 6000) is a fast fling on y; the listener must return false, leaving the
            // fling unconsumed.
            assertFalse(page.findViewWithTag<RecyclerView>("displayView").onFlingListener!!.onFling(0, 6000))
            assertEquals("$swipes $keyboardOpens", drawer, console.drawerOpened)
        }
    }
}
