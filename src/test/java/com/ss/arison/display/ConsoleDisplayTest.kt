package com.ss.arison.display

import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.aris.open.console.text.OnMessageDisplayedCallback
import com.ss.arison.R
import com.ss.arison.console.ConsoleTestHost
import org.junit.Assert.assertEquals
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
        val list = page.findViewWithTag<RecyclerView>("displayView")
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.text).text.toString() }
    }

    @Test
    fun showsTypedInputThenTheOutputOfThePipeItRuns() {
        display.connect(host.activity, host.console, host.manager, page)
        val pipe = host.manager.search("echo").first()
        host.console.output = { display.display(it, pipe) }
        var typed = false
        display.input("echo", OnMessageDisplayedCallback { typed = true })
        host.manager.execute(pipe)

        assertEquals(listOf("echo", "echo: first\necho: second"), lines())
        assertEquals(true, typed)
        assertEquals("echo", display.getLastInput(1))
    }

    @Test
    fun ideModeSplitsMultiLineInputAndClearingTextKeepsNoLine() {
        display.connect(host.activity, host.console, host.manager, page)
        display.reset(1)
        display.input("a\nb", null)
        assertEquals(listOf("1  a", "2  b"), lines())
        display.clear(true)
        assertEquals(emptyList<String>(), lines())
    }
}
