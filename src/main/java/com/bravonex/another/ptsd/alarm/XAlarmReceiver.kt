/*
 * Handles a fired alarm. Depending on premium, opt-out and launcher state, it records an outcome
 * and may re-arm the next alarm. Only the last branch hands off to DorviRaNotifier.
 */
package com.bravonex.another.ptsd.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import analytics.firebase.RemoteConfigHelper
import app.dorvira.DorviRaNotifier
import com.ss.berris.impl.AppPreferences
import com.ss.berris.launcher.LauncherChecker

class XAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {

        val preferences = AppPreferences(context)

        // The premium and disabled states end the chain: no new alarm is scheduled here, so none
        // fires again until BootReceiver or another caller schedules one.
        if (preferences.isPremiumVip) {
            //don't setup alarm anymore
            AlarmPrefs.saveValue(context, "isPremium")
            return
        } else if (preferences.isAlarmDisabled) {
            //don't setup alarm anymore
            AlarmPrefs.saveValue(context, "disabled")
            return
        } else if (LauncherChecker(context).isDefaultLauncher() && RemoteConfigHelper().getSuffixedBoolean(context, RemoteConfigHelper.FeatureKey.homeSetKey(), true)) {
            AlarmPrefs.saveValue(context, "home_set")
            AlarmScheduler.scheduleDefault(context, "receive")
            return
        } else {

            // A missing extra or a null intent becomes the literal string "null".
            val from = intent?.getStringExtra("from") ?: "null"
            //setup alarm again
            AlarmScheduler.scheduleDefault(context, "receive")
            DorviRaNotifier().handleDorviRa(context, from)
        }
    }
}
