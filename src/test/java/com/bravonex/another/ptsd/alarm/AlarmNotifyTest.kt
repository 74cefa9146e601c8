/*
 * Follows the launcher's alarm from boot to notification using Robolectric's alarm, notification
 * and package-manager shadows. Before each test, remote flags turn the boot receiver and the alarm
 * on, with a three-hour gap and three theme ids, and another app is registered as home.
 * bootAndFireTheAlarm broadcasts BOOT_COMPLETED, checks the scheduled alarm, broadcasts its saved
 * intent and waits for a notification. The tests then check what was notified and which alarm is
 * left pending, and the last one opens the apply-theme dialog over locally saved theme rows.
 */
package com.bravonex.another.ptsd.alarm

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.dorvira.ApplyThemeDialog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ss.a2is.termux.R
import com.ss.berris.LaunchInfo
import com.ss.berris.home.Home
import com.ss.berris.impl.AppPreferences
import com.ss.berris.themes.Theme2
import fcm.FcmPayload
import fcm.FirebaseMessageHandleActivity
import indi.shinado.piping.config.InternalConfigs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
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
import java.awt.image.BufferedImage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class AlarmNotifyTest {

    private val app = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    /**
     * A getter, so each bare read of idle drains the main looper again rather than once at
     * construction.
     */
    private val idle get() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun remoteFlagsOnAndAnotherLauncherAsHome() {
        FirebaseRemoteConfig.publish(mapOf("boot_receiver_enabled" to "true", "alarm_enabled" to "true",
                "alarm_gap_in_hours" to "3", "alarm2_theme_ids" to "200;201;202"))
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        // Another package answering the HOME intent means this launcher is not the home app;
        // withThisLauncherAsHomeOnlyTheNextAlarmIsSet removes it.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "other.home"; name = "other.home.Home" } })
    }

    /** A local theme row whose banner is a picture file. */
    private fun theme(id: Int) = Theme2().apply {
        this.id = id
        serverId = "row$id"
        val file = File.createTempFile("banner", ".png")
        ImageIO.write(BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB), "png", file)
        imageUrl = "file://" + file.absolutePath
        config = JSONObject(mapOf("textSize" to 18, "initText" to "hi", "consoleOutput" to "> ", "executingString" to "run",
                "colorBase" to 1, "colorApp" to 1, "colorContact" to 2, "colorPipe" to 3, "colorTheme" to 4,
                "keyboardButtonColor" to 5, "keyboardBackground" to 6, "keyboardTextColor" to 7, "InputMethod" to 1,
                "keyboardStyle" to 2, "displaySymbols" to true, "wallpaper" to "drawable://1")).toString()
        save()
    }

    private fun bootAndFireTheAlarm() {
        val before = System.currentTimeMillis()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idle
        val alarm = alarms.peekNextScheduledAlarm()!!
        val at = alarm.triggerAtTime
        // With alarm_gap_in_hours 3 the gap is 3 * 3600_000 = 10,800,000 ms; the trigger must be
        // at least that after the time taken before the broadcast and at most that after now.
        assertTrue(at - before >= 3 * 3600_000L && at - System.currentTimeMillis() <= 3 * 3600_000L)
        val fired = shadowOf(alarm.operation).savedIntent
        // The alarm's data uri carries the trigger time formatted as HH:mm in the default locale.
        assertEquals("com.ss.aris.alarm://" + SimpleDateFormat("HH:mm", Locale.getDefault()).format(at), fired.dataString)
        assertEquals("boot", fired.getStringExtra("from"))
        app.sendBroadcast(fired)
        // Polls up to 101 rounds of idle plus a 50 ms sleep, about five seconds in all, and stops
        // at the first posted notification, since one idle may not finish the work that posts it.
        for (i in 0..100) {
            idle
            if (notifications.allNotifications.isNotEmpty()) break
            Thread.sleep(50)
        }
    }

    /** The next alarm replaces the pending one of the same minute. */
    private fun pendingFrom() = shadowOf(alarms.scheduledAlarms.single().operation).savedIntent.getStringExtra("from")

    @Test
    fun bootSchedulesTheAlarmWhoseBroadcastNotifiesTheFirstThemeNotShownAndItsTapOpensTheApp() {
        theme(200); theme(201)
        // Theme 200 is recorded as already displayed, so the notification should pick 201, the
        // first id not yet shown.
        AppPreferences(app).setDisplayedThemeIds(0, ";200")
        bootAndFireTheAlarm()

        val notification = notifications.allNotifications.single()
        assertEquals(app.getString(R.string.new_theme_available), shadowOf(notification).contentTitle)
        assertTrue(AppPreferences(app).getDisplayedThemeIds(0).endsWith(";201"))
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(FirebaseMessageHandleActivity::class.java.name, tap.component!!.className)
        // Creating the handler with the tap intent must start Home with the notification flag and
        // the payload id th_201, then finish itself.
        val handler = Robolectric.buildActivity(FirebaseMessageHandleActivity::class.java, tap).create().get()
        val home = shadowOf(handler).nextStartedActivity
        assertEquals(Home::class.java.name, home.component!!.className)
        assertEquals(FcmPayload.Notification.value, home.getIntExtra("flag", 0))
        assertEquals("th_201", (home.getSerializableExtra("payload") as FcmPayload).id)
        assertTrue(handler.isFinishing)
        // Handling the alarm leaves one pending alarm, now tagged receive.
        assertEquals("receive", pendingFrom())
    }

    @Test
    fun aPremiumUserGetsNoNotificationAndNoFurtherAlarm() {
        theme(200)
        AppPreferences(app).setPremiumVip(true)
        bootAndFireTheAlarm()
        assertTrue(notifications.allNotifications.isEmpty())
        // No further alarm is set: the only pending alarm is still the one set at boot.
        assertEquals("boot", pendingFrom())
    }

    @Test
    fun withThisLauncherAsHomeOnlyTheNextAlarmIsSet() {
        theme(200)
        // With the other home gone this launcher answers HOME, so the alarm only reschedules
        // itself.
        shadowOf(app.packageManager).removeResolveInfosForIntent(
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), "other.home")
        bootAndFireTheAlarm()
        assertTrue(notifications.allNotifications.isEmpty())
        assertEquals("receive", pendingFrom())
    }

    private val events = mutableListOf<Any>()

    /**
     * EventBus calls this public method while the test is registered, collecting LaunchInfo
     * events.
     */
    @Subscribe
    fun on(event: LaunchInfo) {
        events += event
    }

    @Test
    fun applyDialogAppliesTheUnlockedPushedThemeAndKeepsTheNextLocked() {
        theme(200); theme(201)
        EventBus.getDefault().register(this)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var applied = false
        ApplyThemeDialog(activity, ApplyThemeDialog.applyTag).apply { showThen { applied = true } }
        idle
        val list = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        // measure(0, 0) passes unspecified specs and the layout gives 1000 by 2000 pixels, so the
        // RecyclerView builds its first rows.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val locked = list.getChildAt(1).findViewById<Button>(R.id.button)
        // The second row is locked: disabled and labelled with the apply-in text.
        assertFalse(locked.isEnabled)
        assertTrue(locked.text.startsWith(app.getString(R.string.apply_in)))
        list.getChildAt(0).findViewById<Button>(R.id.button).performClick()
        idle
        // Unregistered before the asserts, so a failing assertion cannot leave this instance
        // subscribed on the default bus.
        EventBus.getDefault().unregister(this)
        assertEquals("200", InternalConfigs(app).appliedThemesIds)
        // Applying from the dialog posts exactly one LaunchInfo whose from is daily.
        assertEquals("daily", events.filterIsInstance<LaunchInfo>().single().from)
        assertTrue(applied)
    }
}
