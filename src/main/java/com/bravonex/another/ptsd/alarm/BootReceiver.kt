/*
 * Re-arms the default alarm with source "boot" when a broadcast arrives, unless a remote flag
 * turns this off.
 */
package com.bravonex.another.ptsd.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import analytics.firebase.RemoteConfigHelper
import com.ss.common.Logger

class BootReceiver : BroadcastReceiver() {

    private fun log(log: String) {
        Logger.d("BootReceiver", log)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        log("received")
        // The intent's action is not checked, so any broadcast delivered here takes the same path.
        val enabled = RemoteConfigHelper().getBoolean(RemoteConfigHelper.FeatureKey.bootReceiverEnabledKey())
        if (enabled && context != null)
            AlarmScheduler.scheduleDefault(context, "boot")
    }
}
