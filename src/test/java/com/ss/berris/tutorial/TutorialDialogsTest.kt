/*
 * Robolectric tests for the tutorial dialogs that preview and save look-and-feel settings. A
 * dialog is shown, laid out at a fixed 1080 px width, and a list cell is tapped with synthesized
 * touch events. The test then checks two things: which preview events arrived over EventBus, and
 * what InternalConfigs holds. The test instance subscribes to EventBus in @Before and unsubscribes
 * in @After, so events from one test do not land in another. Paid choices are exercised by giving
 * AdNetwork a rewarded ad before apply and watching it to the end afterwards.
 */
package com.ss.berris.tutorial

import adnetwork.AdNetwork
import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.aigestudio.wheelpicker.WheelPicker
import com.flask.colorpicker.ColorPickerView
import com.ss.a2is.termux.R
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.arison.model.ColorEntry
import com.ss.arison.model.IntHolder
import com.ss.arison.model.LabelValue
import com.ss.arison.model.OffsetValue
import com.ss.arison.multiple.IntegerListHolder
import com.ss.arison.plugins.PluginSettings
import com.ss.arison.result.horizontal.ResultViewEvent
import com.ss.berris.configs.s.KeyboardStyleSetting
import indi.shinado.piping.config.InternalConfigs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TutorialDialogsTest {

    /**
     * JUnit creates a new test instance for each test, so every test gets its own activity and an
     * empty events list.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val configs = InternalConfigs(activity)
    /**
     * Collects every subscribed event in arrival order. Tests use last { } to read the most recent
     * preview of a given type.
     */
    private val events = ArrayList<Any>()

    /**
     * EventBus dispatches by parameter type, so each overload captures one event class.
     */
    @Subscribe fun on(e: ResultViewEvent) { events += e }
    @Subscribe fun on(e: LabelValue) { events += e }
    @Subscribe fun on(e: IntHolder) { events += e }
    @Subscribe fun on(e: OffsetValue) { events += e }
    @Subscribe fun on(e: ColorEntry) { events += e }
    @Subscribe fun on(e: IntegerListHolder) { events += e }
    @Subscribe fun on(e: KeyboardStyleSetting) { events += e }

    /**
     * AdNetwork is reset before registering, so no ad given in an earlier test is still pending.
     */
    @Before fun register() { AdNetwork.reset(); EventBus.getDefault().register(this) }
    @After fun unregister() = EventBus.getDefault().unregister(this)

    /**
     * Runs every main-looper task due within the next 5 seconds, including delayed ones such as
     * dialog or ad callbacks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

    /**
     * Dialogs are not laid out by Robolectric on their own. The decor view is measured at exactly
     * 1080 wide and at most 2400 tall, then laid out to its measured height, so list cells and
     * pickers get real bounds before they are touched.
     */
    private fun Dialog.laidOut(): View = window!!.decorView.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
    }

    /**
     * A DOWN and an UP at the same point 50 ms apart, which the view treats as a tap. The final 0
     * is the meta state.
     */
    private fun View.touch(x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** Lists the dialog's choices and taps the one at [index]. */
    private fun TutorialDialog.pick(index: Int): Int {
        // Lays out again on every call, so cells reflect the latest adapter state.
        val list = laidOut().findViewById<RecyclerView>(R.id.tutorial_rv)
        // The list has not scrolled, so the child index is the adapter position.
        val cell = list.getChildAt(index)
        // The tap goes through the list's own touch handling, not performClick. A cell's left and
        // top are relative to the list, which matches the coordinates the list receives.
        list.touch(cell.left + cell.width / 2f, cell.top + cell.height / 2f)
        idle()
        // Returns the number of choices so tests can check how many the dialog offers, for example
        // 4 for result views.
        return list.adapter!!.itemCount
    }

    /**
     * btn_earn_points is the apply action. Idling lets any ad or save work run before the test
     * checks the outcome.
     */
    private fun TutorialDialog.apply() {
        findViewById<View>(R.id.btn_earn_points).performClick()
        idle()
    }

    /**
     * showing()!! fails the test if apply did not open an ad, so this also asserts that the choice
     * was gated.
     */
    private fun watchAd() {
        AdNetwork.showing()!!.watchToEnd()
        idle()
    }

    /**
     * Picking index 2 must save and post the result view at once. Applying then plays the rewarded
     * ad. After the ad the dialog closes, the callback's first argument is true, and the setting
     * is still 2.
     */
    @Test
    fun resultViewPickIsSavedAndPostedAndAppliesAfterAnAd() {
        var result: Boolean? = null
        val dialog = ResultTutorialDialog(activity)
        dialog.showTutorial(true) { skippedAll, _, _ -> result = skippedAll }
        assertTrue(dialog.isShowing)
        assertEquals(4, dialog.pick(2))
        assertEquals(2, configs.resultView)
        assertTrue(events.any { it is ResultViewEvent })
        AdNetwork.give(AdNetwork.REWARDED)
        dialog.apply()
        watchAd()
        assertFalse(dialog.isShowing)
        assertEquals(true, result)
        assertEquals(2, configs.resultView)
    }

    @Test
    fun skippingAPickerPutsBackTheSavedLayoutAndKeyboardStyle() {
        // Seeds saved values that skipping must put back.
        configs.resultView = 3
        configs.keyboardStyle = 2
        val result = ResultTutorialDialog(activity)
        result.showTutorial(true) { _, _, _ -> }
        result.pick(1)
        result.findViewById<View>(R.id.btn_skip).performClick()
        assertEquals(3, configs.resultView)

        val keyboard = KeyboardStyleDialog(activity, true)
        keyboard.showTutorial(true) { _, _, _ -> }
        keyboard.pick(4)
        keyboard.findViewById<View>(R.id.btn_skip).performClick()
        // The keyboard style is restored by posting the saved style again, so the last
        // KeyboardStyleSetting carries 2.
        assertEquals(2, (events.last { it is KeyboardStyleSetting } as KeyboardStyleSetting).value)
    }

    /**
     * With a white text colour and 0x33FF0000 as the button colour, applying style 1 after an ad
     * must save style 1. It must also save 0x33FF0000 as the keyboard text colour.
     */
    @Test
    fun aKeyboardStyleAppliedAfterTheSolidOneSavesThePreviewedTextColour() {
        configs.keyboardTextColor = android.graphics.Color.WHITE
        configs.keyboardButtonColor = 0x33FF0000
        val dialog = KeyboardStyleDialog(activity, true)
        dialog.showTutorial(false) { _, _, _ -> }
        dialog.pick(1)
        AdNetwork.give(AdNetwork.REWARDED)
        dialog.apply()
        watchAd()
        assertEquals(listOf(1, 0x33FF0000), listOf(configs.keyboardStyle, configs.keyboardTextColor))
    }

    @Test
    fun fontStaysUnsavedWithoutAnAdAndIsSavedAfterOne() {
        val dialog = FontDialog(activity, true)
        dialog.showTutorial(false) { _, _, _ -> }
        // Eleven fonts are listed, and index 6 previews "ubuntu.ttf".
        assertEquals(11, dialog.pick(6))
        assertEquals("ubuntu.ttf", (events.last() as LabelValue).value)
        dialog.apply()
        // Without an ad, apply saves nothing, so the lookup returns its fallback "none".
        assertEquals("none", configs.getTerminalTypeface("none"))

        val paid = FontDialog(activity, true)
        paid.showTutorial(false) { _, _, _ -> }
        paid.pick(6)
        AdNetwork.give(AdNetwork.REWARDED)
        paid.apply()
        watchAd()
        assertEquals("ubuntu.ttf", configs.getTerminalTypeface("none"))
    }

    /**
     * Console style 3 is saved as soon as it is picked, but applying it does not finish the
     * dialog, so the callback stays null. Style 1 then applies at once, posts an IntHolder and
     * reports true.
     */
    @Test
    fun windowConsoleStyleAsksForAnAdWhileOthersApplyAtOnce() {
        var result: Boolean? = null
        val dialog = ConsoleStyleDialog(activity)
        dialog.showTutorial(true) { skippedAll, _, _ -> result = skippedAll }
        assertEquals(4, dialog.pick(3))
        assertEquals(3, configs.consoleStyle)
        dialog.apply()
        assertEquals(null, result)

        dialog.pick(1)
        dialog.apply()
        assertEquals(1, configs.consoleStyle)
        assertTrue(events.any { it is IntHolder })
        assertEquals(true, result)
    }

    @Test
    fun textSizeWheelPreviewsAndSavesThePickedSize() {
        val dialog = TextSizeDialog(activity)
        dialog.showTutorial(false) { _, _, _ -> }
        val wheel = dialog.laidOut().findViewById<WheelPicker>(R.id.wheelPicker)
        // Sizes 5 to 16. Position 6 is 11, the starting size.
        assertEquals((5..16).toList(), wheel.data)
        assertEquals(6, wheel.selectedItemPosition)
        // A touch just above the bottom edge must move the preview to 12. Apply then saves 12.
        wheel.touch(10f, wheel.height - 1f)
        assertEquals(12, (events.last() as OffsetValue).offset)
        dialog.apply()
        assertEquals(12, configs.textSize)
    }

    /**
     * Two choices are offered. Index 1 does not become the saved style on apply. Index 0 applies
     * at once and sets the base text colour to white.
     */
    @Test
    fun idePageAppliesThePlainStyleAtOnceAndGatesTheCodeStyle() {
        val dialog = IdeTutorialDialog(activity)
        dialog.showTutorial(true) { _, _, _ -> }
        assertEquals(2, dialog.pick(1))
        dialog.apply()
        assertNotEquals(1, configs.consoleIdeStyle)
        dialog.pick(0)
        dialog.apply()
        assertEquals(0, configs.consoleIdeStyle)
        assertEquals(android.graphics.Color.WHITE, configs.getTextColor(ITextureAris.ColorType.BASE, 0))
    }

    @Test
    fun colorPickerPreviewsTheColourAndSavesIt() {
        var done: Boolean? = null
        val dialog = ColorTutorialDialog(activity)
        dialog.showWithCallback(true) { done = it }
        val picker = dialog.laidOut().findViewById<ColorPickerView>(R.id.colorPicker)
        // The right edge at half height must give opaque pure red, 0xFFFF0000.
        picker.touch(picker.width.toFloat(), picker.height / 2f)
        val red = 0xFFFF0000.toInt()
        assertEquals(red, (events.last { it is ColorEntry } as ColorEntry).color)
        // Unlike the other dialogs, this one saves the colour as the pipe text colour, reports
        // true and closes on the same click, without idling.
        dialog.findViewById<View>(R.id.btn_earn_points).performClick()
        assertEquals(red, configs.getTextColor(ITextureAris.ColorType.PIPE, 0))
        assertEquals(true, done)
        assertFalse(dialog.isShowing)
    }

    /**
     * Six presets are offered. Applying preset 1 without a purchase must leave slot 1 at its
     * seeded 99. The default preset 0 must set slots 1–3 to 6, 10 and 2, reset the widget id to 0
     * and close the dialog.
     */
    @Test
    fun pluginPresetStaysBehindThePurchaseWhileTheDefaultsApply() {
        val plugins = PluginSettings(activity)
        plugins.setSlot(1, 99)
        configs.widgetId = 5
        val dialog = PluginWidgetSettingsDialog(activity)
        dialog.showTutorial(true) { _, _, _ -> }
        assertEquals(6, dialog.pick(1))
        // Picking a preset previews its slot list at once, even though applying it is gated.
        assertEquals(listOf(25, 9, 24), (events.last { it is IntegerListHolder } as IntegerListHolder).items)
        dialog.apply()
        assertEquals(99, plugins.getSlot(1))

        dialog.pick(0)
        dialog.apply()
        assertEquals(listOf(6, 10, 2), listOf(plugins.getSlot(1), plugins.getSlot(2), plugins.getSlot(3)))
        assertEquals(0, configs.widgetId)
        assertFalse(dialog.isShowing)
    }
}
