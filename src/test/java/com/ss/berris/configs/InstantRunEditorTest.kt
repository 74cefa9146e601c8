/*
 * Tests the website instant-run editor that launchEditor opens inside TerminalActivity. It covers
 * the candidate list, adding a custom site through the url input dialog, selecting a candidate and
 * reordering by drag. Destroying the activity stores the selection in its new order and posts
 * exactly one InstantRunChangeEvent. One entity is saved before the launch and another is passed
 * in, which shows how stored and given entities end up in the selected and candidate lists.
 */
package com.ss.berris.configs

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.ss.a2is.termux.R
import com.ss.berris.configs.instant.WebsiteInstantRunFragment
import com.ss.berris.terminal.TerminalActivity
import indi.shinado.piping.pipes.impl.action.text.InstantEntity
import indi.shinado.piping.pipes.impl.action.text.InstantRunChangeEvent
import indi.shinado.piping.pipes.impl.action.text.InstantRunFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class InstantRunEditorTest {

    /**
     * Counts InstantRunChangeEvent posts while the test is registered on the bus.
     */
    private var changes = 0

    @Subscribe
    fun on(e: InstantRunChangeEvent) { changes++ }

    /**
     * Lays out the list, then touches 10 px inside the child at this index. The index counts
     * laid-out children, not adapter positions.
     */
    private fun RecyclerView.tap(position: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        val row = getChildAt(position)
        val t = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.left + 10f, row.top + 10f, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, row.left + 10f, row.top + 10f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun editorAddsAWebsiteReordersAndTheSavedRowsComeBackInOrder() {
        val app = RuntimeEnvironment.getApplication()
        EventBus.getDefault().register(this)
        // Saved before launch. It ends up in the final selection as "Stored".
        InstantEntity("pipe://id=4/exe=x", "Stored", "Website").save()
        // The entity passed to the editor shows up among the candidates as "Given".
        WebsiteInstantRunFragment.launchEditor(app, arrayListOf(InstantEntity("pipe://id=4/exe=y", "Given", "Website")))
        val controller = Robolectric.buildActivity(TerminalActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val root = controller.get().findViewById<View>(R.id.terminal_placeholder)
        val selected = root.findViewById<RecyclerView>(R.id.selected)
        val candidates = root.findViewById<RecyclerView>(R.id.unselected)
        @Suppress("UNCHECKED_CAST")
        val items = candidates.adapter as com.chad.library.adapter.base.BaseQuickAdapter<com.ss.berris.configs.instant.InstantEntityItem, *>
        // dropLast(1) leaves out the fifth candidate. Tapping that one, at index 4 below, opens
        // the url input dialog.
        assertEquals(listOf("Google", "Play", "Amazon", "Given"), items.data.dropLast(1).map { it.getName() })

        candidates.tap(4)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.config_input_input).setText("https://www.reddit.com/search?q=")
        dialog.findViewById<View>(R.id.config_input_btn_done).performClick()
        // Selects Google, the first candidate.
        candidates.tap(0)

        val adapter = selected.adapter as BaseItemDraggableAdapter<*, *>
        // Lays out the selected list so view holders exist for positions 0 and 2.
        selected.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        selected.layout(0, 0, 1080, 1920)
        // If the selection is Stored, reddit.com, Google at this point, moving position 2 to
        // position 0 gives the asserted order Google, Stored, reddit.com.
        adapter.onItemDragMoving(selected.findViewHolderForAdapterPosition(2)!!, selected.findViewHolderForAdapterPosition(0)!!)

        // The activity is destroyed before the checks, because the stored order is read only after
        // teardown.
        controller.pause().stop().destroy()
        assertEquals(listOf("Google", "Stored", "reddit.com"), InstantRunFactory.getInstantRun().map { it.name })
        // The several edits still produce only one change event.
        assertEquals(1, changes)
        EventBus.getDefault().unregister(this)
    }
}
