/*
 * Drives DefaultResultView through the four result styles, 0 to 3, against a console host that has
 * two installed apps. For each style it checks that the list shows both apps and that tapping the
 * second row launches it. The setup order matters. The apps are installed first, then the pipes
 * are loaded into the manager, then the console layout is inflated into the host container, and
 * only then is the view set up with a helper that passes executions back to the manager. Each loop
 * pass writes the style, resets the view, displays the search results and idles the looper before
 * it asserts anything.
 */
package com.ss.arison.result

import testing.installApp
import testing.texts
import android.content.ComponentName
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.aris.open.console.IConsoleHelper
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.arison.R
import com.ss.arison.console.ConsoleTestHost
import com.ss.arison.result.horizontal.DefaultResultView
import indi.shinado.piping.config.InternalConfigs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DefaultResultViewTest {

    /**
     * The host supplies the activity, pipe manager, console and container that every step below
     * shares.
     */
    private val host = ConsoleTestHost()

    @Test
    fun eachResultStyleShowsThePipesAndATapExecutesTheTappedOne() {
        installApp(host.activity, "org.example.mailbox", "Mail Box")
        installApp(host.activity, "org.example.maps", "Maps")
        host.manager.load { com.ss.arison.PipesLoaderImpl().load() }
        val page = LayoutInflater.from(host.activity).inflate(R.layout.layout_terminal_console_view, host.container, false)
        host.container.addView(page)
        // A tap on a row reaches execute, which hands the pipe to the manager, and the manager
        // starts the app's activity. Long presses are ignored.
        val helper = object : IConsoleHelper {
            override fun execute(pipe: Pipe) = host.manager.execute(pipe)
            override fun selectOnLongPress(pipe: Pipe) {}
        }
        val resultView = DefaultResultView()
        resultView.setup(host.activity, host.console, helper, page as ViewGroup)
        val list = page.findViewWithTag<RecyclerView>("selections")

        for (style in 0..3) {
            // The launcher answers a ResultViewEvent with reset().
            InternalConfigs(host.activity).resultView = style
            // The style is written before reset(), so the reset picks up the new value ahead of
            // this pass's display.
            resultView.reset()
            // Keeps only results whose id is 2 from the search for "ma", leaving the two installed
            // apps that the row assertions expect.
            resultView.displayResult(host.manager.search("ma").filter { it.id == 2 }.toMutableList())
            // Lets posted layout work run, so the list has child rows to count.
            host.idle()

            assertEquals("style $style", 2, list.childCount)
            assertEquals("style $style", listOf("Mail Box", "Maps"),
                    (0..1).map { i -> texts(list.getChildAt(i)).first { it.isNotEmpty() }.trim('[', ']', ' ', '>') })
            list.getChildAt(1).performClick()
            // nextStartedActivity takes one recorded intent off the queue, so each pass checks
            // only its own launch.
            assertEquals("style $style", ComponentName("org.example.maps", "org.example.maps.Main"),
                    shadowOf(host.activity.application).nextStartedActivity?.component)
        }
        // Checked once after the loop, so the span count is the one left by the last style, 3.
        assertEquals(7, (list.layoutManager as androidx.recyclerview.widget.GridLayoutManager).spanCount)
    }
}
