/*
 * Tests the settings list that TerminalActivity opens, following two paths. In the first, picking
 * an app in the notifications dialog stores it as the white list and posts one EmptyHolder event.
 * In the second, Sync settings sends an unsigned user to LoginActivity and then writes the configs
 * into that user's CloudStorage row. An EventBus subscription, registered before each test and
 * dropped after it, counts the events. The activity controller is kept in a field so teardown can
 * close whatever open() started.
 */
package com.ss.berris.configs

import testing.installApp
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cloud.storage.CloudStorage
import com.ss.a2is.termux.R
import com.ss.arison.model.EmptyHolder
import com.ss.berris.ThemeBundleBuilder
import com.ss.berris.accounts.LoginActivity
import com.ss.berris.terminal.TerminalActivity
import indi.shinado.piping.abstraction.TerminalHelper
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.config.InternalConfigs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ConfigFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Counts EmptyHolder events. JUnit makes a new instance for each test, so the count starts at
     * 0 every time.
     */
    private var whiteListChanges = 0
    /**
     * Stays null when a test never calls open().
     */
    private var host: ActivityController<TerminalActivity>? = null

    /**
     * Fires only while this instance is registered on the default bus.
     */
    @Subscribe fun on(e: EmptyHolder) { whiteListChanges++ }

    @Before fun register() = EventBus.getDefault().register(this)

    @After fun unregister() {
        EventBus.getDefault().unregister(this)
        // The account is a static field, so it is cleared here to keep the signed-in user from the
        // sync test out of later tests.
        LoginActivity.account = null
        // Does nothing when no activity was opened.
        host?.pause()?.stop()?.destroy()
    }

    /**
     * Measures the list to an exact 1080 by 1920 and lays it out, so it creates its child rows.
     * Without this step childCount stays 0.
     */
    private fun RecyclerView.laidOut() = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * Returns the laid-out children only, not every adapter item.
     */
    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }

    /** Opens the settings as the drawer's settings button does. */
    private fun open(): RecyclerView {
        TerminalHelper.go(app, null, 1, ThemeBundleBuilder().buildArguments(app, null, app.packageName), 1048592)
        // Builds the activity from the intent that go() just recorded, so it gets the same extras
        // the settings button passes.
        host = Robolectric.buildActivity(TerminalActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        return host!!.get().findViewById<RecyclerView>(R.id.config_recyclerView).laidOut()
    }

    /**
     * Idles the main looper and checks done, up to 100 times with 50 ms between tries, which is
     * about 5 seconds. If done never becomes true it returns without failing, and the assertions
     * that follow catch it.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun notificationAppPickWritesTheWhiteListAndTellsTheLauncher() {
        installApp(app, "org.example.maps", "Maps")
        // Gives both packages an icon in the shadow package manager, one for the installed app and
        // one for this app.
        for (pkg in listOf("org.example.maps", app.packageName)) shadowOf(app.packageManager).setApplicationIcon(pkg, ColorDrawable())

        val settings = open()
        // The order is part of the contract: row 0 (Notifications) is clicked below, and row 1
        // (Sync settings) is clicked in the sync test.
        assertEquals(listOf("Notifications", "Sync settings", "Copy settings code", "Share settings", "Clear themes"),
            settings.rows().map { it.findViewById<TextView>(R.id.config_item_title).text.toString() })
        settings.getChildAt(0).performClick()

        val apps = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.config_recyclerView).laidOut()
        // The row is found by its label, so the test does not depend on where Maps sits in the
        // list.
        val row = apps.rows().first { it.findViewById<TextView>(R.id.notification_item_label).text == "Maps" }
        val t = SystemClock.uptimeMillis()
        // Sends a real down/up touch pair 10 px inside the row instead of performClick, so the
        // list's own touch handling raises the item click.
        apps.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.left + 10f, row.top + 10f, 0))
        apps.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, row.left + 10f, row.top + 10f, 0))
        shadowOf(Looper.getMainLooper()).idle()

        // The white list holds exactly the one picked package.
        assertEquals("org.example.maps", InternalConfigs(app).notificationWhiteList)
        assertEquals(1, whiteListChanges)
    }

    @Test
    fun syncAsksForSignInThenKeepsTheSettingsInTheUsersRow() {
        // Empties storage so that single() below can find only this user's row.
        CloudStorage.clear()
        open().getChildAt(1).performClick()
        val login = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)

        // Set before LoginActivity is created, so it finds user p1 already signed in.
        LoginActivity.account = UserInfo().apply { platformId = "p1" }
        Robolectric.buildActivity(LoginActivity::class.java, login).setup()
        val users = { CloudStorage.find("Users", emptyList(), null, 10) }
        // The upload finishes off the main thread, so the test polls until the single Users row
        // has a configs value.
        waitFor { users().singleOrNull()?.get("configs") != null }

        val synced = users().single()["configs"] as String
        // The synced JSON is keyed by package name, and the widgetId under that key matches the
        // local config.
        assertEquals(InternalConfigs(app).widgetId, JSONObject(synced).getJSONObject(app.packageName).getInt("widgetId"))
        assertEquals(synced, UserManager(app).user.configs)
    }
}
