/*
 * Feeds a top widget from the device. One receiver turns battery, Wi-Fi and Bluetooth broadcasts
 * into calls to the hooks, and a main-thread runnable calls the time, date and memory hooks each
 * second. start() registers both and is guarded so it acts once. onResume calls it, and onDestroy
 * ends the tick and unregisters the receiver. Subclasses override the empty hooks they need.
 */
package com.ss.aris.open.widget

import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.view.ViewGroup

/**
 * A top widget fed by the device: battery level and status, Wi-Fi and Bluetooth state and signal,
 * and a clock that refreshes time, date and memory every second from start() until onDestroy.
 */
abstract class AbsArisWidget : ArisWidget() {

    /**
     * Values passed to the Wi-Fi and Bluetooth status hooks.
     */
    companion object {
        const val OFF = 0
        const val ON = 1
    }

    /**
     * Only onDestroy sets this, and nothing clears it, so after it start() and tick do nothing.
     */
    var hasDestroyed = false
        private set
    /**
     * True while the receiver is registered; onDestroy unregisters only when it is set.
     */
    private var started = false
    private val handler = Handler(Looper.getMainLooper())

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_BATTERY_CHANGED -> {
                    val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                    val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
                    // Level as a percent of scale: level 45 of scale 50 gives 90. A missing level
                    // (-1) with the default scale of 100 gives -1.
                    onBatteryPercentChanged(level * 100 / scale)
                    val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                    // Every status other than charging or full, including discharging or a missing
                    // extra, is reported as IDLE.
                    onBatteryStatusChanged(when (status) {
                        BatteryManager.BATTERY_STATUS_CHARGING -> "CHARGING"
                        BatteryManager.BATTERY_STATUS_FULL -> "FULL"
                        else -> "IDLE"
                    })
                }
                WifiManager.WIFI_STATE_CHANGED_ACTION -> {
                    val state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
                    // Only the fully enabled state counts as ON; enabling, disabling and unknown
                    // all report OFF.
                    onWiFiStatusChanged(if (state == WifiManager.WIFI_STATE_ENABLED) ON else OFF)
                }
                WifiManager.RSSI_CHANGED_ACTION -> {
                    val rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -100)
                    // RSSI is bucketed into levels 0 to 4; a missing value falls back to -100 dBm,
                    // the lowest level.
                    onWiFiSignalChanged(WifiManager.calculateSignalLevel(rssi, 5))
                }
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)
                    // Only STATE_ON reports ON; the turning-on and turning-off states report OFF.
                    onBluetoothStatusChanged(if (state == BluetoothAdapter.STATE_ON) ON else OFF)
                }
            }
        }
    }

    private val tick = object : Runnable {
        override fun run() {
            // Ends the loop if a run still comes after onDestroy.
            if (hasDestroyed) return
            refreshTime()
            refreshDate()
            refreshMemory(getAvailableMemory())
            // The runnable re-posts itself, so the refreshes repeat about once a second on the
            // main thread.
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * Starts the feeds once; later calls do nothing.
     */
    fun start() {
        if (started || hasDestroyed) return
        started = true
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED).apply {
            addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            addAction(WifiManager.RSSI_CHANGED_ACTION)
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        }
        // Battery changed is a sticky broadcast, so the battery hooks fire right after
        // registering, with the last known values. onDestroy must unregister through this same
        // application context.
        context.applicationContext.registerReceiver(receiver, filter)
        // The first refresh runs on the next main-loop pass, not one second later.
        handler.post(tick)
    }

    // A shown widget hears the device even when it never called start() itself.
    override fun onResume() {
        super.onResume()
        start()
    }

    override fun onDestroy() {
        super.onDestroy()
        hasDestroyed = true
        // Drops a queued tick so no further refresh is posted.
        handler.removeCallbacks(tick)
        if (started) {
            started = false
            try {
                context.applicationContext.unregisterReceiver(receiver)
            } catch (e: IllegalArgumentException) {
            }
        }
    }

    /**
     * Width and height the widget asks for, as layout params sizes.
     */
    open fun getSize(): IntArray = intArrayOf(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    /**
     * Free external storage in percent.
     */
    fun getAvailableExternalMemory(): Int {
        val stats = StatFs(Environment.getExternalStorageDirectory().path)
        // A filesystem with no blocks reports 0 instead of dividing by zero.
        if (stats.blockCountLong == 0L) return 0
        // Multiplied as Long before the cast: 250 free blocks of 1000 gives 25.
        return (stats.availableBlocksLong * 100 / stats.blockCountLong).toInt()
    }

    private fun getAvailableMemory(): Int {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val info = ActivityManager.MemoryInfo()
        am.getMemoryInfo(info)
        // No total memory gives 0 instead of dividing by zero.
        if (info.totalMem == 0L) return 0
        return (info.availMem * 100 / info.totalMem).toInt()
    }

    open fun onBatteryPercentChanged(percent: Int) {}
    open fun onBatteryStatusChanged(status: String?) {}
    open fun onBluetoothSignalChanged(signal: Int) {}
    open fun onBluetoothStatusChanged(status: Int) {}
    open fun onWiFiSignalChanged(signal: Int) {}
    open fun onWiFiStatusChanged(status: Int) {}
    open fun refreshDate() {}
    open fun refreshMemory(percent: Int) {}
    open fun refreshTime() {}
}
