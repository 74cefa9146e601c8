/*
 * Opens the theme store as a user reaches it and checks what it lists and what a tap on a theme
 * does. Themes are seeded in cloud storage under Themes and saved locally as Theme2 rows, each
 * config built by config() with the keys an apply needs; the applied ids in InternalConfigs decide
 * which themes count as the user's collection. The store runs as ThemeStoreFragment inside
 * TerminalActivity, opened from Home's themes button or from ThemeStoreFragment.launch, and is
 * then read through its RecyclerView adapters. Taps are sent as raw touch events, because the rows
 * react to touches on the list rather than to performClick.
 */
package com.ss.berris.themes

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import billing.PremiumDialog
import cloud.storage.CloudStorage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ss.a2is.termux.R
import com.ss.arison.plugins.PluginSettings
import com.ss.berris.home.Home
import com.ss.berris.terminal.TerminalActivity
import indi.shinado.piping.config.InternalConfigs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ThemeStoreTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read sees the currently stored configuration.
     */
    private val configs get() = InternalConfigs(app, app.packageName)

    /**
     * Lets 500 ms of main-looper time pass by default, enough for the store's posted loads.
     */
    private fun idle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Only textSize and p_slot1 vary, so an apply can be recognised by those two values;
     * consoleStyle matches the current one.
     */
    private fun config(textSize: Int, slot: Int) = JSONObject(mapOf("textSize" to textSize, "initText" to "hi",
            "consoleOutput" to "> ", "executingString" to "run", "colorBase" to 1, "colorApp" to 1, "colorContact" to 2,
            "colorPipe" to 3, "colorTheme" to 4, "keyboardButtonColor" to 5, "keyboardBackground" to 6,
            "keyboardTextColor" to 7, "InputMethod" to 1, "keyboardStyle" to 2, "displaySymbols" to true,
            "p_slot1" to slot, "consoleStyle" to configs.consoleStyle)).toString()

    /**
     * Reads the adapter's data in order, not the views on screen, so rows not laid out count too.
     */
    private fun ids(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as Theme2).id }

    private fun tap(list: RecyclerView, position: Int) {
        // getChildAt counts attached views, which here match adapter positions because the lists
        // sit at their top.
        val row = list.getChildAt(position)
        val down = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // DOWN and UP share one down time and hit 5 px inside the row, so the list sees a tap
            // there.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down, action, row.x + 5, row.y + 5, 0))
        }
        idle()
    }

    @Test
    fun storeFromTheLauncherListsCloudAndLocalThemesAppliesACollectedOneAndGatesAPaidOne() {
        FirebaseRemoteConfig.publish(mapOf("has_paid_themes" to "true"))
        CloudStorage.clear()
        CloudStorage.save("Themes", null, mapOf("sId" to 152, "name" to "Cloud", "config" to config(19, 13)))
        Theme2().apply { id = 146; name = "Mine"; config = config(22, 17); lastUpdateTime = 100 }.save()
        Theme2().apply { id = 147; name = "Local"; config = config(23, 18); lastUpdateTime = 90 }.save()
        // Applying 146 makes it the user's own, so it is expected in the collections list while
        // the grid keeps cloud theme 152 and then local 147.
        configs.applyTheme(146)

        // the launcher's themes button in the app drawer
        val home = Robolectric.buildActivity(Home::class.java).setup().also { idle(8000) }.get()
        home.findViewById<View>(R.id.btn_themes).performClick()
        val store = Robolectric.buildActivity(TerminalActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        idle()
        assertTrue(store.supportFragmentManager.findFragmentById(R.id.terminal_placeholder) is ThemeStoreFragment)

        val grid = store.findViewById<RecyclerView>(R.id.app_theme_rv)
        val collections = store.findViewById<RecyclerView>(R.id.my_collections_rv)
        assertEquals(listOf(152, 147), ids(grid))
        assertEquals(listOf(146), ids(collections))

        // a paid theme for an unpaid user: the purchase, nothing applied
        val textSize = configs.textSize
        tap(grid, 0)
        assertTrue(ShadowDialog.getLatestDialog() is PremiumDialog)
        // The paid tap must leave both the text size and the applied ids as they were.
        assertEquals(listOf(textSize, "146"), listOf(configs.textSize, configs.appliedThemesIds))
        ShadowDialog.getLatestDialog().dismiss()

        // a theme in the user's collection applies at once
        tap(collections, 0)
        // 22 and 17 come from theme 146's config.
        assertEquals(listOf(22, 17), listOf(configs.textSize, PluginSettings(app).getSlot(1)))
        // the applied theme's preview event closes the store
        assertTrue(store.isFinishing)
    }

    @Test
    fun scrollingToTheEndOfTheStoreLoadsOlderCloudThemes() {
        // Loading more is turned on so reaching the end of the grid fetches the next page.
        FirebaseRemoteConfig.publish(mapOf("load_more_enabled" to "true"))
        CloudStorage.clear()
        for (id in 200..220) {
            CloudStorage.save("Themes", null, mapOf("sId" to id, "name" to "T$id", "config" to config(19, 13)))
            // Keeps the saves apart in time; the expected order, 220 first, is the reverse of save
            // order.
            Thread.sleep(2)
        }
        ThemeStoreFragment.launch(app, app.packageName)
        val store = Robolectric.buildActivity(TerminalActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idle()
        val grid = store.findViewById<RecyclerView>(R.id.app_theme_rv)
        // The first page holds 20 themes, 220 down to 201; scrolling to index 19, its last row, is
        // expected to add the one older theme, 200.
        assertEquals((220 downTo 201).toList(), ids(grid))
        grid.scrollToPosition(19)
        idle()
        assertEquals((220 downTo 200).toList(), ids(grid))
    }
}
