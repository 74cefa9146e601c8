/*
 * Arms a one-shot wake-up alarm that broadcasts to XAlarmReceiver after a delay, gated by a remote
 * flag and a local opt-out. The delay used by scheduleDefault comes from a remote hour count. The
 * receiver re-arms through scheduleDefault, which forms a repeating chain. Each alarm is keyed by
 * the time of day at which it fires.
 */
package com.bravonex.another.ptsd.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import analytics.firebase.RemoteConfigHelper
import com.ss.berris.impl.AppPreferences
import com.ss.common.Logger
import java.text.SimpleDateFormat
import java.util.Locale

class AlarmScheduler {

    companion object {
        /**
         * Used both as the intent action and as the scheme of the data URI.
         */
        var alarmAction: String = "com.ss.aris.alarm"

        val settings = RemoteConfigHelper()

        /**
         * Computed once, when the companion is first loaded, so a later remote value is not picked
         * up in the same process. For example, 24 hours gives 86,400,000 ms.
         */
        val intervalMillis: Long = settings.getInt(RemoteConfigHelper.FeatureKey.alarmGapHoursKey()) * (60 * 60 * 1000L)

        fun scheduleAlarm(context: Context, after: Long, from: String) {
            if (!settings.getBoolean(RemoteConfigHelper.FeatureKey.alarmEnabledKey())) return
            val appPreferences = AppPreferences(context)
            if (appPreferences.isAlarmDisabled) {
                //don't setup alarm anymore
                return
            }
            AlarmPrefs.saveKeyValue(context, "start", from)
            val timestamp = System.currentTimeMillis() + after
            val point = SimpleDateFormat("HH:mm", Locale.getDefault()).format(timestamp)
            // The HH:mm data URI and the matching request code make alarms for different minutes
            // of the day separate PendingIntents. A second alarm for the same minute replaces the
            // first.
            val intent = Intent(context, XAlarmReceiver::class.java).setData(Uri.parse(alarmAction + "://" + point))
                    .putExtra("from", from).setAction(alarmAction)
            val requestCode = point.hashCode()

            Logger.d("XActivity", "set alarm@$point")
            val alarmManager = context
                    .getSystemService(Context.ALARM_SERVICE) as AlarmManager

            val pi = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)

            try {

                alarmManager.cancel(pi)

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timestamp, pi)
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, timestamp, pi)
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, timestamp, pi)
                    }
                } else {
                    // setAlarmClock needs a show intent, and here it wraps an empty Intent.
                    val info = AlarmManager.AlarmClockInfo(timestamp, PendingIntent.getActivity(context, requestCode, Intent(), 0))
                    alarmManager.setAlarmClock(info, pi)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }

        fun scheduleDefault(context: Context, from: String) {
            scheduleAlarm(context, intervalMillis, from)
        }
    }
}
