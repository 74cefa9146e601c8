/*
 * Exercises Home end to end with real touch sequences: swiping the sliding panel up to the app
 * drawer, tapping and long-pressing dock and drawer rows, opening the plugin picker and purchase
 * dialogs, and installing apps while Home runs. Robolectric neither draws nor animates by itself,
 * so swipeUp, dock and press pair dispatched MotionEvents with frames, which draws the window
 * repeatedly between short idles so panels and lists settle. started drains the queue of launched
 * activities, so tests call it once to clear the queue before an action and again to read only
 * what that action launched. setUp disables the boot log and installs three apps before every
 * test.
 */
package com.ss.terminal

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import android.view.KeyEvent
import android.view.MotionEvent
import billing.BillingInfo
import com.android.billingclient.api.BillingClient
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.arison.R
import com.ss.arison.plugins.PluginSettings
import com.ss.berris.home.Home
import com.ss.berris.store.ApplyForFreeDialog
import com.ss.berris.impl.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl
import testing.installApp
import testing.texts
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Returns the controller rather than the activity, so a test can later pause, stop and destroy
     * it and then start a new Home as a restart.
     */
    private fun start() = Robolectric.buildActivity(Home::class.java).setup().also { idle(8000) }

    /** A finger swipes up from the bottom edge. */
    private fun swipeUp(home: Home) {
        val panel = home.findViewById<SlidingUpPanelLayout>(R.id.slidingUpPanel)
        // Every event of one gesture carries this same down time, which is how the view treats
        // them as one gesture.
        val down = SystemClock.uptimeMillis()
        val x = panel.width / 2f
        fun touch(action: Int, y: Float) = panel.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, panel.height - 5f)
        (1..10).forEach { touch(MotionEvent.ACTION_MOVE, panel.height - 5f - it * panel.height / 12f); idle(10) }
        touch(MotionEvent.ACTION_UP, panel.height / 6f)
        frames(home)
    }

    /** Robolectric draws no frames by itself; the panel settles over drawn ones. */
    private fun frames(home: Home) {
        val root = home.window.decorView
        // The bitmap takes the decor view's size, so the window must already be laid out; a zero
        // width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Forty draws twenty virtual milliseconds apart give about 800 ms of drawn frames for
        // animations that advance on draw.
        repeat(40) { root.draw(Canvas(bitmap)); idle(20) }
    }

    /** The dock once its line has grown over drawn frames, with the labels of its items. */
    private fun dock(home: Home): RecyclerView = home.findViewById<RecyclerView>(R.id.dockView).also { frames(home) }

    /**
     * nextStartedActivity consumes what it returns and gives null once the queue is empty, which
     * ends the sequence.
     */
    private fun started(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    @Before
    fun setUp() {
        FirebaseRemoteConfig.publish(mapOf("showBootLog" to "false"))
        installApp(app, "org.example.maps", "Maps")
        installApp(app, "com.android.contacts", "Contacts") // the first start puts these two into the dock
        installApp(app, "com.android.camera", "Camera")
    }

    @Test
    fun afterBackFromTheDrawerASwipeOpensItAgain() {
        val home = start().get()
        val panel = home.findViewById<SlidingUpPanelLayout>(R.id.slidingUpPanel)
        swipeUp(home)
        assertEquals(PanelState.EXPANDED, panel.panelState)
        // Back is sent as a key event straight to the activity; the second swipe must then expand
        // the panel again.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        frames(home)
        swipeUp(home)
        assertEquals(PanelState.EXPANDED, panel.panelState)
    }

    @Test
    fun aDockTapStartsItsAppOnce() {
        val home = start().get()
        // Child 1 is the Camera item, as the next test confirms by its label.
        val item = dock(home).getChildAt(1)
        // Drains what start launched, so the assertion below sees only the tap's launch.
        started()
        item.performClick()
        idle(500)
        // A list of exactly one intent shows the tap launched Camera once, not twice.
        assertEquals(listOf("com.android.camera.Main"), started().map { it.component?.className })
    }

    @Test
    fun theDefaultDockItemRemovedStaysRemovedAfterARestart() {
        val controller = start()
        val dock = dock(controller.get())
        val camera = dock.getChildAt(1)
        assertEquals(listOf("CAMERA"), texts(camera))
        // a long press lifts the item and offers its popup; the user removes it
        val down = SystemClock.uptimeMillis()
        // The touch lands five pixels inside the item's top-left corner, so the dock routes it to
        // the Camera item.
        fun touch(action: Int) = dock.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, camera.x + 5, camera.y + 5, 0))
        // The DOWN before the long click and the UP after the menu choice frame the gesture as a
        // finger would, so the dock's drag handling sees the gesture end.
        touch(MotionEvent.ACTION_DOWN)
        camera.performLongClick()
        idle(100)
        // The popup is the newest window added to the window manager; its ListView is found by
        // descending through first children.
        val popup = Shadow.extract<ShadowWindowManagerImpl>(controller.get().windowManager).views.last()
        val menu = generateSequence(popup) { (it as? ViewGroup)?.getChildAt(0) }.filterIsInstance<ListView>().first()
        menu.performItemClick(menu.getChildAt(0), 0, 0) // "Remove", its only row
        touch(MotionEvent.ACTION_UP)
        // The old Home is fully destroyed, so the new one must read the dock back from storage.
        controller.pause().stop().destroy()
        val labels = texts(dock(start().get()))
        assertTrue("CONTACTS" in labels)
        assertFalse("CAMERA" in labels)
    }

    @Test
    fun afterThePremiumPurchaseThePluginPickerShowsNoLocks() {
        AppPreferences(app).setPremiumVip(true) // what the store's confirmed purchase leaves
        val home = start().get()
        // The config button inside the plugins area opens the picker as a dialog.
        home.findViewById<ViewGroup>(R.id.plugins).findViewById<View>(R.id.btn_config).performClick()
        idle(500)
        // Only rows already laid out are children of the list, so only those rows are checked.
        val rows = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
        // Requiring rows first keeps none from passing on an empty list.
        assertTrue(rows.isNotEmpty())
        assertTrue(rows.none { it.findViewById<View>(R.id.layer_locked).visibility == View.VISIBLE })
    }

    /** A finger on a list row: lifted at once (a tap) or after the long-press time. */
    private fun press(list: RecyclerView, row: View, holdMs: Long = 0) {
        val down = SystemClock.uptimeMillis()
        // The touch goes to the row's centre in list coordinates, so the list routes it to that
        // row.
        fun touch(action: Int) = list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, row.x + row.width / 2f, row.y + row.height / 2f, 0))
        touch(MotionEvent.ACTION_DOWN)
        // Zero gives a tap; a hold longer than the platform's long-press timeout, such as 1000 ms,
        // makes a long press.
        idle(holdMs)
        touch(MotionEvent.ACTION_UP)
        idle(100)
    }

    @Test
    fun aPremiumPurchaseFromALockedPickUnlocksTheOpenPickerAtOnce() {
        // Billing state is cleared and the premium SKU granted before start, so the purchase
        // button below completes.
        BillingClient.reset()
        BillingClient.grant(BillingInfo.instance.sku)
        val home = start().get()
        home.findViewById<ViewGroup>(R.id.plugins).findViewById<View>(R.id.btn_config).performClick()
        idle(500)
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        // locked reads the rows again on each call, so the final check sees them after the
        // purchase, not a snapshot.
        fun locked() = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.layer_locked).visibility == View.VISIBLE }
        press(list, locked().first())
        // Each click opens a new dialog, so the latest dialog is looked up again for every step.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_go_premium).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_purchase).performClick()
        idle(500)
        assertTrue(locked().isEmpty())
    }

    @Test
    fun applyingForFreeOnALockedSlotThenForTheOtherUnlocksBothSlots() {
        // Turns on the free-apply offer and its not-loaded path alongside the disabled boot log.
        FirebaseRemoteConfig.publish(mapOf("showBootLog" to "false", "apply_for_free" to "true", "unlock_ad_not_loaded" to "true"))
        val home = start().get()
        val plugins = home.findViewById<ViewGroup>(R.id.plugins)
        plugins.getChildAt(0).findViewById<View>(R.id.text_area).performClick()
        // One tap answers the prompt for the tapped slot; the second answers the prompt then
        // offered for the other slot.
        repeat(2) { ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_earn_points).performClick(); idle(500) }
        // These are the values slots 1 and 2 are expected to hold once both applications went
        // through.
        assertEquals(listOf(6, 10), listOf(1, 2).map { PluginSettings(app).getSlot(it) })
        // no further prompt on this Home (earlier tests' Homes stay subscribed to the event bus)
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && (it as? ApplyForFreeDialog)?.activity === home })
        assertTrue((0..1).all { plugins.getChildAt(it).findViewById<View>(R.id.view_lock_area).visibility == View.GONE })
    }

    @Test
    fun theMemoryCleanersButtonCleansWhenTheBlingFlagIsOff() {
        // Slot 2 is set before start, so Home builds that plugin during setup.
        PluginSettings(app).setSlot(2, 21)
        val home = start().get()
        home.findViewById<View>(R.id.memory_percent_tv).performClick()
        idle(10000)
        val content = home.findViewById<ViewGroup>(android.R.id.content)
        // The cleaner's overlay is the last child added to the content frame; its button is read
        // from there.
        val button = content.getChildAt(content.childCount - 1).findViewById<View>(R.id.button)
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        // The long idle lets the cleaning run to its end on the virtual clock.
        idle(20000)
        assertFalse(button.isAttachedToWindow) // the cleaning ran and closed its overlay
    }

    @Test
    fun afterAnAppsMenuClosesATapOnTheDrawerStartsItsApp() {
        val home = start().get()
        swipeUp(home)
        val apps = home.findViewById<RecyclerView>(R.id.app_drawer)
        fun row(label: String) = (0 until apps.childCount).map { apps.getChildAt(it) }.first { label in texts(it) }
        // The one-second hold makes a long press, which opens the row's menu.
        press(apps, row("Camera"), 1000)
        val popup = Shadow.extract<ShadowWindowManagerImpl>(home.windowManager).views.last()
        val menu = generateSequence(popup) { (it as? ViewGroup)?.getChildAt(0) }.filterIsInstance<ListView>().first()
        menu.performItemClick(menu.getChildAt(1), 1, 1) // "App info"
        frames(home)
        // Drains whatever opening App info launched, so only the later tap is checked.
        started()
        // The drawer is swiped open again before the row is tapped.
        swipeUp(home)
        press(apps, row("Maps"))
        assertEquals(listOf("org.example.maps.Main"), started().map { it.component?.className })
    }

    @Test
    fun appsInstalledWhileTheDrawerIsLoadedJoinTheirLetters() {
        val apps = start().get().findViewById<RecyclerView>(R.id.app_drawer)
        val launchers = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        for ((pkg, label) in listOf("org.example.browser" to "Browser", "org.example.mailbox" to "Mail Box", "org.example.dialer" to "Dialer")) {
            installApp(app, pkg, label)
            // a phone also answers the query for the package's own launcher activity
            shadowOf(app.packageManager).addResolveInfoForIntent(Intent(launchers).setPackage(pkg),
                    app.packageManager.queryIntentActivities(launchers, 0).first { it.activityInfo.packageName == pkg })
            // The broadcast is what tells the running drawer a package arrived; idling after each
            // one lets it be handled before the next install.
            app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:$pkg")))
            idle(100)
        }
        // Reads the adapter's data rather than child views, so entries off screen count too.
        val letters = (apps.adapter as BaseQuickAdapter<*, *>).data.map { (it as Pipe).displayName[0] }
        assertEquals(7, letters.size)
        // Comparing the first letters with their sorted order checks that every new app joined its
        // letter rather than landing at the end.
        assertEquals(letters.sorted(), letters)
    }
}
