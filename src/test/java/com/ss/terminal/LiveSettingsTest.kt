/*
 * Checks that keyboard looks picked from other screens reach the running Home's keyboard, whether
 * from the keyboard style dialog, a plugin preset preview or a keyboard bought in the points
 * store, and that a chosen look is back on the next start. Tests read the keyboard through key,
 * which searches the keyboard container for a TextView with the given label, and tap dialog
 * choices through pick, which lays the dialog out and sends a DOWN and an UP to the chosen cell.
 * setUp resets AdNetwork and publishes empty remote-config values before every test.
 */
package com.ss.terminal

import adnetwork.AdNetwork
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import billing.EarnPointActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ss.a2is.termux.R
import com.ss.berris.home.Home
import com.ss.berris.impl.AppPreferences
import com.ss.berris.store.EarnPointsFragment
import com.ss.berris.tutorial.KeyboardStyleDialog
import com.ss.berris.tutorial.PluginWidgetSettingsDialog
import com.ss.berris.tutorial.TutorialDialog
import indi.shinado.piping.config.InternalConfigs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.texts
import java.time.Duration

/** A keyboard look picked in a settings screen shows on the running launcher's keyboard at once. */
@RunWith(RobolectricTestRunner::class)
class LiveSettingsTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Five virtual seconds by default, enough for the work the dialogs and store post.
     */
    private fun idle(ms: Long = 5000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun start(): Home = Robolectric.buildActivity(Home::class.java).setup().get().also { idle(8000) }

    /** The running keyboard's key with this label. */
    private fun Home.key(label: String): TextView {
        // Depth-first search in child order; the first TextView whose text equals the label wins.
        fun find(v: View): TextView? = if (v is TextView && v.text == label) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The non-null assertion throws when no key has the label, failing the test.
        return find(findViewById(R.id.keyboard_container))!!
    }

    /** Taps the dialog's choice at [index], as a finger does. */
    private fun TutorialDialog.pick(index: Int) {
        // The dialog is never laid out by Robolectric, so its decor is measured at 1080 px wide
        // and at most 2400 high, then laid out at its measured height to give the list's cells
        // positions.
        val list = window!!.decorView.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.AT_MOST))
            layout(0, 0, 1080, measuredHeight)
        }.findViewById<RecyclerView>(R.id.tutorial_rv)
        // index counts laid-out children, so it only reaches cells that fit in the measured
        // height.
        val cell = list.getChildAt(index)
        val t = SystemClock.uptimeMillis()
        val x = cell.left + cell.width / 2f
        val y = cell.top + cell.height / 2f
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    @Before
    fun setUp() {
        AdNetwork.reset()
        FirebaseRemoteConfig.publish(emptyMap())
    }

    @Test
    fun aKeyboardStylePickedInItsDialogRestylesTheRunningKeyboard() {
        val home = start()
        // The callback is ignored; only the choice's effect on the running keyboard is checked.
        KeyboardStyleDialog(home, true).apply { showTutorial(false) { _, _, _ -> } }.pick(4)
        val space = home.key("space")
        // Style 4 gives 8 + 4 * 4 = 24 dp of top padding; at a density of 2.0 the key's paddingTop
        // is 48 px.
        assertEquals(((8 + 4 * 4) * home.resources.displayMetrics.density).toInt(), space.paddingTop)
        assertEquals(0x33FFFFFF, space.currentTextColor)
    }

    @Test
    fun theKeyboardLookTheUserChoseIsBackOnTheNextStart() {
        // The first Home is finished before the style is written, so its default theme cannot
        // overwrite the choice.
        start().finish() // the first start applies the default theme
        // Written between starts, as a saved choice the next Home must read back.
        InternalConfigs(app).apply { setKeyboardStyle(4); setKeyboardButtonColor(0xFF123456.toInt()) }
        val space = start().key("space")
        assertEquals(((8 + 4 * 4) * app.resources.displayMetrics.density).toInt(), space.paddingTop)
        assertEquals(0xFF123456.toInt(), (space.background as ColorDrawable).color)
    }

    @Test
    fun aPluginPresetPreviewRecoloursTheRunningKeyboard() {
        val home = start()
        PluginWidgetSettingsDialog(home).apply { showTutorial(true) { _, _, _ -> } }.pick(1)
        val space = home.key("space")
        // The preset's colour must show on both the key's background and its text.
        assertEquals(0xFF04FCF2.toInt(), (space.background as ColorDrawable).color)
        assertEquals(0xFF04FCF2.toInt(), space.currentTextColor)
    }

    @Test
    fun aKeyboardFromThePointsStoreShowsItsSymbolsOnTheRunningKeyboard() {
        AppPreferences(app).addPoints(50) // level 2: the keyboards
        InternalConfigs(app).displaySymbols = false
        val home = start()
        while (shadowOf(app).nextStartedActivity != null) Unit // what Home started, before the store
        EarnPointsFragment.launch(app, "test")
        val store = Robolectric.buildActivity(EarnPointActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idle()
        // Dismisses any dialog the store opens on launch, so the later latest-dialog read finds
        // the apply dialog.
        ShadowDialog.getLatestDialog()?.dismiss()
        // Scrolling to row 1 makes it bound; findViewHolderForAdapterPosition returns null for
        // rows not laid out.
        val levels = store.findViewById<RecyclerView>(R.id.recyclerView).apply { scrollToPosition(1) }
        idle()
        levels.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.btn_apply).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.keyboard_blue).performClick()
        idle()
        // A digit and a letter both present show the symbols row appeared alongside the letters.
        assertTrue(texts(home.findViewById(R.id.keyboard_container)).containsAll(listOf("1", "q")))
    }
}
