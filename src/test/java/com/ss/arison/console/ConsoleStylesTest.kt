/*
 * Checks each console theme that ConsoleThemeFactory builds inside ConsoleTestHost. create() sets
 * up a style as the launcher does and fills the four header counters with 3 to 6. Styles 0, 1 and
 * 3 are tab managers whose bar keeps the home tab first and adds one tab per pipe view, hiding the
 * home page while a tab is open. Style 2 hands pipe views to the console as overlays instead.
 */
package com.ss.arison.console

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.arison.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConsoleStylesTest {

    private val host = ConsoleTestHost()
    private val pipe = Pipe(7, "notes")

    /** Builds the console the way the launcher does, with its four counters. */
    private fun create(style: Int) = ConsoleThemeFactory.createTab(style).also {
        it.attachConsole(host.console)
        val view = it.createView(host.activity, host.container, true)
        it.setTypeface(Typeface.MONOSPACE)
        host.container.addView(view)
        it.setHitCount(3)
        it.setLaunchCount(4)
        it.setCoinCount(5)
        it.setRank(6)
        it.setTextColor(0xFF33FF66.toInt())
        it.animateIn {}
        // Runs five simulated seconds of main-looper time, so the entry animation and posted work
        // finish before the views are read.
        host.idle()
    }

    @Test
    fun eachTabbedStyleOpensATabForAPipeViewAndClosesItOnItsCloseButton() {
        // Style 2 has no tabs and is tested on its own below.
        for (style in listOf(0, 1, 3)) {
            host.container.removeAllViews()
            val console = create(style) as TabManager
            val pages = host.container.findViewById<ViewGroup>(R.id.terminal_new_window)
            val bar = host.container.findViewById<ViewGroup>(R.id.bar)
            assertNotNull("style $style", pages.findViewWithTag("displayView"))
            assertEquals("style $style", listOf("3", "4", "5", "6"), listOf(R.id.header_hits_tv, R.id.header_launch_tv,
                    R.id.header_coin_tv, R.id.header_rank_tv).map { host.container.findViewById<TextView>(it).text.toString() })

            val content = TextView(host.activity)
            assertNotNull(console.createTab(content, pipe))
            // Bar child 0 is the home tab, so the first pipe tab is child 1.
            val tab = bar.getChildAt(1)
            assertEquals("style $style", "notes", tab.findViewById<TextView>(R.id.titlebar_label).text.toString())
            assertSame(pages, content.parent)
            assertEquals(View.GONE, pages.getChildAt(0).visibility)
            assertTrue(!console.isHomeSelected())

            // Closing the tab must detach its view, leave only the home tab, show the home page
            // again and select home.
            tab.findViewById<View>(R.id.titlebar_btn_close).performClick()
            assertNull("style $style", content.parent)
            assertEquals(1, bar.childCount)
            assertEquals(View.VISIBLE, pages.getChildAt(0).visibility)
            assertTrue(console.isHomeSelected())
        }
    }

    @Test
    fun afterATabBeforeTheSelectedOneClosesTheLastTabStillShows() {
        val console = create(0) as TabManager
        val bar = host.container.findViewById<ViewGroup>(R.id.bar)
        val views = (1..3).map { TextView(host.activity).also { v -> console.createTab(v, pipe) } }
        // Tabs sit at bar children 1 to 3; selecting the second tab, then closing the first, moves
        // the third tab to child 2, which must still show its view.
        bar.getChildAt(2).performClick()
        bar.getChildAt(1).findViewById<View>(R.id.titlebar_btn_close).performClick()
        bar.getChildAt(2).performClick()
        assertEquals(View.VISIBLE, views[2].visibility)
    }

    @Test
    fun noneStyleShowsAPipeViewAsAnOverlayThatMayClose() {
        val console = create(2)
        assertNotNull(host.container.findViewWithTag("displayView"))
        val content = TextView(host.activity)
        // With no tabs, createTab returns null and the view goes to HostConsole's overlay list,
        // whose close callback agrees to close.
        assertNull(console.createTab(content, pipe))
        val (view, shown, callback) = host.console.overlays.single()
        assertSame(content, view)
        assertSame(pipe, shown)
        assertTrue(callback.onViewClosed())
    }
}
