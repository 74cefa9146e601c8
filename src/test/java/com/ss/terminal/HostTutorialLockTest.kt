/*
 * Covers start-up flows that depend on process state: the tutorial dialog chain on a first start,
 * the password lock at start and after the screen turns off, the fallback from a failed feed ad to
 * a published campaign, and the new-theme notification posted by the boot-scheduled alarm. Before
 * each test the FirstRunGate flag is cleared by reflection and AdNetwork is reset, so every test's
 * Home runs as the first start of the process. Each test publishes its own remote-config values
 * before start, since Home reads them during setup.
 */
package com.ss.terminal

import adnetwork.AdNetwork
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ss.arison.R
import com.ss.berris.home.FirstRunGate
import com.ss.berris.home.Home
import com.ss.berris.themes.Theme2
import com.ss.berris.tutorial.ConsoleStyleDialog
import com.ss.berris.tutorial.IdeTutorialDialog
import indi.shinado.piping.config.InternalConfigs
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.installApp
import testing.texts
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HostTutorialLockTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun start() = Robolectric.buildActivity(Home::class.java).setup().also { idle(8000) }

    @Before
    fun firstStartOfTheProcess() {
        // checked is a static field, so it survives from test to test; setting it false through
        // reflection makes this Home take the first-start path.
        FirstRunGate::class.java.getDeclaredField("checked").apply { isAccessible = true }.setBoolean(null, false)
        AdNetwork.reset()
    }

    @Test
    fun aFirstStartWithTheTutorialBridgeRunsThePagesInOrderThenTheLaunchersOwnSteps() {
        FirebaseRemoteConfig.publish(mapOf("showBootLog" to "false", "tutorial_bridge" to "true"))
        val home = start().get()
        // The cast throws if the first dialog is anything else, which fails the test.
        val first = ShadowDialog.getLatestDialog() as ConsoleStyleDialog
        // The choice is set directly on the dialog before its confirm button is pressed.
        first.selectedIndex = 0
        first.findViewById<View>(R.id.btn_earn_points).performClick()
        idle(500)
        val second = ShadowDialog.getLatestDialog()
        assertTrue(second is IdeTutorialDialog)
        second.findViewById<View>(R.id.btn_skip).performClick() // skip all
        idle(1500)
        // After skipping, the tutorial's result title must appear somewhere in the window's texts.
        assertTrue(app.getString(R.string.tutorial_result_title) in texts(home.window.decorView))
    }


    @Test
    fun aPasswordLocksAtStartAndAfterTheScreenWentOffAndOnlyTheRightOneOpens() {
        FirebaseRemoteConfig.publish(mapOf("showBootLog" to "false"))
        installApp(app, "org.example.maps", "Maps")
        // Sets the password and locking when the screen goes off before start, so the first start
        // is already locked.
        InternalConfigs(app).apply { pwd = "4321"; lockWhenOff = 1 }
        val controller = start()
        val home = controller.get()
        val keys = home.findViewById<ViewGroup>(R.id.keyboard_container)
        fun type(line: String): ComponentName? {
            // The keyboard is opened only when it has no touchable keys, so repeated calls skip
            // the click.
            if (keys.touchables.isEmpty()) home.findViewById<View>(R.id.inputDisplayArea).performClick().also { idle(1000) }
            (line.map { it.toString() } + "enter").forEach { k -> keys.touchables.first { (it as? TextView)?.text == k }.performClick() }
            idle(1000)
            // Null when the line launched nothing.
            return shadowOf(home).nextStartedActivity?.component
        }
        val maps = ComponentName("org.example.maps", "org.example.maps.Main")
        // While locked, neither an app name nor an empty line opens anything; the password line
        // opens nothing either, but after it "maps" launches.
        assertNull(type("maps"))
        assertNull(type(""))
        assertNull(type("maps"))
        assertNull(type("4321"))
        assertEquals(maps, type("maps"))
        // Screen off, then a full restart cycle; the lock must be back, so the same three steps
        // repeat.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF)).also { idle(100) }
        controller.pause().stop().restart().start().resume()
        idle(1000)
        assertNull(type("maps"))
        assertNull(type("4321"))
        assertEquals(maps, type("maps"))
    }

    @Test
    fun aFailedFeedAdLeadsToAPublishedFeedCampaignOnceThenAFeedAdAgain() {
        // A persistent campaign row with many tries, its banner given as a drawable URI built from
        // a resource id.
        val row = JSONObject(mapOf("id" to "f1", "title" to "Big sale", "content" to "now", "cta" to "Go",
                "banner" to "drawable://" + R.drawable.plugin_seth, "url" to "https://example.org", "persistent" to true, "maxTries" to 100))
        // Both gaps are zero, so neither ad kind waits between loads.
        FirebaseRemoteConfig.publish(mapOf("showBootLog" to "false", "window_ad_enabled2" to "true", "ad_gap_window2" to "0",
                "adIdWindow9" to "w1", "adEnabledFeedCampaign" to "true", "ad_gap_feed_campaign" to "0",
                "campaign_ad_id" to JSONArray().put(row).toString()))
        val controller = start() // no feed ad to be had
        // Pausing and resuming triggers the next ad load, which fails and falls back to the
        // campaign.
        controller.pause().resume()
        idle(2000)
        assertTrue("Big sale" in texts(controller.get().findViewById(android.R.id.content)))
        AdNetwork.give(AdNetwork.FEED) // the next load tries a feed ad again
        controller.pause().resume()
        idle(2000)
        assertTrue("Ad w1" in texts(controller.get().findViewById(android.R.id.content)))
        // After a feed ad loads again, the failing flag must be cleared.
        assertFalse(InternalConfigs(app).hasAdBeenFailing())
    }

    @Test
    fun afterBootTheAlarmPostsTheNewThemeNotificationForADefaultTheme() {
        // fetchAndActivate below makes these values active before the boot broadcast.
        FirebaseRemoteConfig.publish(mapOf("boot_receiver_enabled" to "true", "alarm_enabled" to "true", "alarm_gap_in_hours" to "3"))
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        // Registers another home activity, so the launcher is not the only home app.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "other.home"; name = "other.home.Home" } })
        // A saved theme is what the new-theme notification needs to find.
        Theme2().apply { id = 151; serverId = "row151" }.save()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idle(100)
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).peekNextScheduledAlarm()!!
        // Fires the alarm by broadcasting the intent saved in its PendingIntent.
        app.sendBroadcast(shadowOf(alarm.operation).savedIntent)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Polls up to 101 rounds, idling the looper and sleeping in real time, since the
        // notification work may finish off the main thread.
        for (i in 0..100) {
            idle(50)
            if (notifications.allNotifications.isNotEmpty()) break
            Thread.sleep(50)
        }
        assertEquals(app.getString(R.string.new_theme_available), shadowOf(notifications.allNotifications.single()).contentTitle)
    }
}
