/*
 * Drives the Home activity under Robolectric to check the terminal launcher from the user's side.
 * It covers loading the launcher plugin, starting an app by typing on its own keyboard or tapping
 * the drawer, and dragging an app to the dock so it stays after a restart. It also covers theme
 * preview and live restyling, and notification cards and lists. Every test opens Home through
 * start(), then fakes taps with touch() or performClick() and advances the paused main looper with
 * idle() so posted and delayed work runs. setUp runs before each test, so the drawer and search
 * always hold the two installed apps.
 */
package com.ss.terminal

import testing.installApp
import testing.texts
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.arison.R
import com.ss.arison.model.MethodPreview
import com.ss.berris.configs.ThemeApplier
import com.ss.berris.home.Home
import indi.shinado.piping.feed.NotificationEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TerminalHomeTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Advances the paused main looper's clock by ms and runs every task due in that window,
     * postDelayed work included; without it, delayed UI steps never run.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * setup() takes Home through create, start, resume and visible; the 8000 ms idle then lets
     * start-up work posted with delays finish before a test looks up views.
     */
    private fun start(): ActivityController<Home> = Robolectric.buildActivity(Home::class.java).setup().also { idle(8000) }

    /**
     * Each call takes the next recorded start intent off the queue, so it returns null when
     * nothing was launched.
     */
    private fun launched(home: Home): ComponentName? = shadowOf(home).nextStartedActivity?.component

    /**
     * Callers pass the same down time for DOWN, MOVE and UP so the view treats them as one
     * gesture; the event time is always now.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float, down: Long) =
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))

    /** Robolectric draws no frames by itself; the dock's line grows one step a frame and then shows the items. */
    private fun drawFrames(view: View) = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        .let { bitmap -> repeat(40) { view.draw(Canvas(bitmap)) }; idle(100) }

    @Before
    fun setUp() {
        FirebaseRemoteConfig.publish(emptyMap())
        // installApp makes "<pkg>.Main" the launcher activity, which is the component the launch
        // assertions below expect.
        installApp(app, "org.example.maps", "Maps")
        installApp(app, "org.example.mailbox", "Mail Box")
    }

    @Test
    fun homeRunsTheTerminalHomeThroughTheLoader() {
        assertTrue(start().get().plugin is A3isTerminalHome)
    }

    @Test
    fun typingAnAppNameAndEnterStartsIt() {
        val home = start().get()
        val launcher = home.plugin as A3isTerminalHome
        // Tapping the input line brings up the launcher's own keyboard; the following second of
        // idle lets it appear.
        home.findViewById<View>(R.id.inputDisplayArea).performClick()
        idle(1000)
        val keys = home.findViewById<ViewGroup>(R.id.keyboard_container)
        // Finds the first touchable TextView whose text equals the label; first() throws if no
        // such key is shown.
        fun key(label: String) = keys.touchables.first { (it as? TextView)?.text == label }.performClick()
        "maps".forEach { key(it.toString()) }
        key("enter")
        idle(1000)
        assertEquals(ComponentName("org.example.maps", "org.example.maps.Main"), launched(home))
        assertTrue(launcher.isSystemReady)
    }

    @Test
    fun drawerListsTheAppsAndATapLaunchesOne() {
        val home = start().get()
        val drawer = home.findViewById<RecyclerView>(R.id.app_drawer)
        // Reads adapter items rather than child views, so off-screen rows are counted too; the
        // cast is needed because RecyclerView.Adapter has no getItem.
        val labels = (0 until drawer.adapter!!.itemCount).map { (drawer.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).getItem(it) as Pipe }
            .map { it.displayName }
        assertTrue(labels.containsAll(listOf("Maps", "Mail Box")))
        // The child index equals the adapter position here because the freshly started list has
        // not scrolled.
        val row = drawer.getChildAt(labels.indexOf("Mail Box"))
        val down = SystemClock.uptimeMillis()
        // DOWN and UP at one point with one down time form a tap, dispatched to the RecyclerView
        // so its own item touch handling turns it into a launch.
        touch(drawer, MotionEvent.ACTION_DOWN, row.x + 10, row.y + 10, down)
        touch(drawer, MotionEvent.ACTION_UP, row.x + 10, row.y + 10, down)
        idle(500)
        assertEquals(ComponentName("org.example.mailbox", "org.example.mailbox.Main"), launched(home))
    }

    @Test
    fun appDraggedFromTheDrawerToTheDockIsShownAndSurvivesARestart() {
        val controller = start()
        val home = controller.get()
        val drawer = home.findViewById<RecyclerView>(R.id.app_drawer)
        val row = drawer.getChildAt(0)
        val name = texts(row).first()
        val dock = home.findViewById<View>(R.id.dockView)
        val at = IntArray(2).also { dock.getLocationOnScreen(it) }
        val down = SystemClock.uptimeMillis()
        touch(drawer, MotionEvent.ACTION_DOWN, row.x + 10, row.y + 10, down)
        // Holding for a second, longer than the platform long-press timeout, turns the press into
        // a drag before the move.
        idle(1000)
        // The move ends 20 px inside the dock's on-screen origin, where the drop is released.
        touch(drawer, MotionEvent.ACTION_MOVE, at[0] + 20f, at[1] + 20f, down)
        touch(drawer, MotionEvent.ACTION_UP, at[0] + 20f, at[1] + 20f, down)
        idle(1000)
        // Compared ignoring case, so the dock may show the label in a different case than the
        // drawer.
        assertTrue(texts(home.findViewById(R.id.dockView)).any { it.equals(name, true) })
        // The activity is fully destroyed so the second Home must read the dock from what was
        // saved, not from memory.
        controller.pause().stop().destroy()
        val again = start().get()
        // The dock shows its items only after enough frames are drawn, so the check waits on
        // drawFrames.
        drawFrames(again.findViewById(R.id.home_dock))
        assertTrue(texts(again.findViewById(R.id.dockView)).any { it.equals(name, true) })
    }

    @Test
    fun appliedThemeShowsItsPreviewOverlayUntilKept() {
        val home = start().get()
        // The check follows the post with no idle, so the overlay must already be built while the
        // event is delivered.
        EventBus.getDefault().post(MethodPreview("free", "Neon"))
        val overlay = home.findViewById<ViewGroup>(R.id.theme_preview_container)
        assertTrue(texts(overlay).contains("KEEP"))
        overlay.findViewById<View>(R.id.btn_keep).performClick()
        // Keep empties the preview container rather than hiding it.
        assertEquals(0, overlay.childCount)
    }

    @Test
    fun aThemeAppliedWhileRunningRestylesTheConsoleAtOnce() {
        val home = start().get()
        // Every colour key except colorTheme is -1, so the indicator's colour can come only from
        // colorTheme, 0xFF123456.
        val theme = JSONObject(mapOf("textSize" to 21, "initText" to "hi", "consoleOutput" to "> ", "executingString" to "run",
                "colorBase" to -1, "colorApp" to -1, "colorContact" to -1, "colorPipe" to -1, "colorTheme" to 0xFF123456.toInt(),
                "keyboardButtonColor" to -1, "keyboardBackground" to 0, "keyboardTextColor" to -1, "InputMethod" to 0,
                "keyboardStyle" to 0, "displaySymbols" to true))
        // Applied to a Home that is already running, with an empty string as the last argument.
        ThemeApplier.applyThemeJson(home, theme.toString(), "")
        idle(500)
        assertEquals(0xFF123456.toInt(), home.findViewById<TextView>(R.id.indicator).currentTextColor)
        // textSize reports pixels, so the expected value converts 21 sp with the display metrics;
        // at a scaled density of 1 that is 21 px.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 21f, home.resources.displayMetrics),
                home.findViewById<TextView>(R.id.inputDisplayHint).textSize, 0.01f)
    }

    @Test
    fun aPushedNotificationShowsAsACardWhoseTapReachesItsListener() {
        val home = start().get()
        var taps = 0
        (home.plugin as A3isTerminalHome).displayNotification("New theme", "Neon is out", "", 1, null) { taps++ }
        val content = home.findViewById<ViewGroup>(android.R.id.content)
        assertTrue("Neon is out" in texts(content))
        // single() fails unless exactly one touchable view holds the message, which also rules out
        // a duplicate card.
        content.touchables.single { "Neon is out" in texts(it) }.performClick()
        assertEquals(1, taps)
    }

    @Test
    fun notificationOfAWhitelistedAppShowsInTheOverlayList() {
        // The whitelist is written to the "configs_<package>" preferences before start, so Home
        // reads it as it starts.
        app.getSharedPreferences("configs_" + app.packageName, 0).edit().putString("notification_white_list", "org.example.mailbox").commit()
        val home = start().get()
        // the mail app has already withdrawn the notification's intent when the user taps the row
        val withdrawn = PendingIntent.getActivity(app, 0, Intent(), PendingIntent.FLAG_IMMUTABLE).apply { cancel() }
        // Only a whitelisted package's notification is expected to reach the overlay list.
        EventBus.getDefault().post(NotificationEvent("Anna", "lunch at one?", "org.example.mailbox", withdrawn))
        idle(500)
        val list = home.findViewById<RecyclerView>(R.id.recyclerView)
        idle(500)
        assertTrue(texts(list).any { it.contains("Anna") })
        assertTrue("lunch at one?" in texts(list))
        val row = list.getChildAt(0)
        val down = SystemClock.uptimeMillis()
        touch(list, MotionEvent.ACTION_DOWN, row.x + 10, row.y + 10, down)
        touch(list, MotionEvent.ACTION_UP, row.x + 10, row.y + 10, down)
        idle(500)
        // After the tap on the cancelled intent, the row must still be listed and the test must
        // not crash.
        assertTrue("lunch at one?" in texts(list))
    }
}
