/*
 * Base class for status widgets that turns the clock, battery broadcasts and memory and storage
 * figures into overridable callbacks for subclasses to draw. onStart registers the battery
 * receiver and starts a one-second clock chain on a shared Handler. onResume restarts that chain,
 * may show the memory-cleaning campaign and reports current memory. cleanMemory opens an overlay
 * whose typed log ends by posting MemoryCleanedEvent, which the @Subscribe handler answers with a
 * raised memory figure. release unregisters the battery receiver.
 */
package com.ss.arison.plugins

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.StatFs
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.Overlay
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.berris.LaunchInfo
import com.ss.berris.impl.AppInfoHelper
import com.ss.berris.analytics.Analytics
import com.ss.common.Logger
import com.ss.common.util.RandomUtils
import com.ss.views.CodingTextView
import com.ss.views.TerminalConsoleView

import indi.shinado.piping.pipes.R
import indi.shinado.piping.pipes.core.PipeManager
import indi.shinado.piping.pipes.impl.search.applications.ApplicationPipe

import analytics.firebase.RemoteConfigHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class AbsStatusPlugin(context: Context, console: Console, group: ViewGroup?) :
    PluginPresenter(context, console, group) {

    /**
     * Holds the last date passed to onDateChanged, so that hook fires only when the dd/MM/yyyy
     * text changes, at most once a day while the clock ticks.
     */
    private var lastDate: String = ""
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that builds the
     * plugin, and the clock ticks run there.
     */
    private val handler = Handler()
    /**
     * Locale.ENGLISH keeps the formatted digits and separators the same whatever the device locale
     * is.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)

    private val batteryReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (Intent.ACTION_BATTERY_CHANGED == action) {
                val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                // Scales the raw level to a percentage; for example, level 45 with scale 50 gives
                // 45 / 50.0 * 100 = 90.
                val batteryPct = (level / scale.toFloat() * 100).toInt()
                onBatteryLevel(batteryPct)

                val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                // A full battery still counts as charging, so a phone that stays on the charger at
                // 100% reports CONNECTED or CHARGING rather than IDLE.
                val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
                val chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
                val usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB

                // USB charging is reported as "CONNECTED", any other charging as "CHARGING"
                val state = if (!isCharging) {
                    "IDLE"
                } else if (usbCharge) {
                    "CONNECTED"
                } else {
                    "CHARGING"
                }
                onChargingState(state)
            }
        }
    }

    private fun refreshClock() {
        val calendar = Date()
        val time = timeFormat.format(calendar)
        val date = dateFormat.format(calendar)
        if (date != lastDate) {
            lastDate = date
            onDateChanged(lastDate)
        }
        onTimeChanged(time)

        // keeps ticking every second while the plugin is resumed; a tick still queued is dropped,
        // so a start and a resume leave one chain
        handler.removeCallbacksAndMessages(null)
        // The runnable checks isResumed when it fires, not when it is posted, so the chain ends
        // after a pause and only a later onResume starts it again.
        handler.postDelayed({
            if (isResumed) {
                refreshClock()
            }
        }, 1000)
    }

    private fun registerBatteryReceiver() {
        val receiverFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state right after registering instead of waiting for the next change.
        hostContext.registerReceiver(batteryReceiver, receiverFilter)
    }

    private fun startClock() {
        refreshClock()
    }

    /**
     * The status hooks do nothing by default; subclasses override only the ones their view shows.
     */
    open fun onDateChanged(time: String) {

    }

    open fun onTimeChanged(time: String) {

    }

    open fun onBatteryLevel(batteryPct: Int) {
    }

    open fun onChargingState(s: String) {
    }

    override fun release() {
        super.release()
        try {
            // Unregistering a receiver that is not registered throws, for example when release
            // runs before onStart or runs twice, so the exception is caught here.
            hostContext.unregisterReceiver(batteryReceiver)
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        refreshClock()
        // The campaign is considered only when the remote flag is on, the user is not premium and
        // a free unlock is allowed.
        if (featureFlags.getBoolean(RemoteConfigHelper.memoryWidgetBling) && !isPremium && this.isFreeUnlockAllowed()) {
            val lastDisplayTime = configs.getCampaignLastDisplayTime("memory_cleanup")

            // Minutes since the campaign last showed; for example, 5,400,000 ms ago gives
            // 5,400,000 / 1000 / 60 = 90, which passes an interval of 60.
            val min = ((System.currentTimeMillis() - lastDisplayTime) / 1000 / 60)

            // Under isOddVersion the interval is 1 minute, so the campaign can show on almost
            // every resume.
            val interval = if (AppInfoHelper.isOddVersion()) {
                1
            } else {
                featureFlags.getInt(RemoteConfigHelper.memoryCleanInterval)
            }

            Logger.d(
                "MemoryClean",
                plugin.toString() + ". available: isPremium[$isPremium], length[" + min + "], interval["
                        + interval + "]"
            )
            if (min >= interval) {
                Analytics.logEvent(hostContext, "memory", "show")
                // The timestamp is stored before showCampaign, so another resume within the
                // interval does not show the campaign again.
                configs.updateCampaignLastDisplayTime("memory_cleanup")
                showCampaign()
            }
        }

        // Memory is reported on every resume, with afterClean false to mark a plain reading.
        onMemoryStatus(getAvailableMemoryPercent(), false)
    }

    @Subscribe
    fun onMemoryCleanedEvent(event: MemoryCleanedEvent) {
        Logger.d("MemoryClean", "cleaned")
        val old = getAvailableMemoryPercent()
        // Reports the reading raised by at least 4 points or 10%: 40 gives 40 + max(4, 4) = 44, 70
        // gives 77, and 20 gives 24.
        onMemoryStatus(old + Math.max(4, (old * 0.1f).toInt()), true)
    }

    override fun onStart() {
        super.onStart()
        // Registering comes first, then the clock starts; onResume calls refreshClock again, and
        // the callback removal there keeps a single chain.
        registerBatteryReceiver()
        startClock()
    }

    open fun showCampaign() {
    }

    open fun cleanMemory(skipConfirm: Boolean = false) {
        Analytics.logEvent(hostContext, "memory", "clean")
        val root =
            LayoutInflater.from(hostContext).inflate(R.layout.layout_clean_memory, null)

        // Fails with a ClassCastException unless the host console is an AdvanceConsole; the
        // overlay holds the inflated layout at 280 by 230.
        val overlay = (hostConsole as AdvanceConsole).displayOverlay(
            root, null, 280, 230, OverlayCallback()
        )

        val sp = root.findViewById<CodingTextView>(R.id.encryptingTv)
        val typeface = Typeface.createFromAsset(hostContext.getAssets(), "ubuntu.ttf")
        sp.typeface = typeface

        if (skipConfirm) {
            // With skipConfirm the analysis text becomes the log header and cleaning starts at
            // once, with no button.
            doClean(sp, overlay, hostContext.getString(R.string.memory_analysis) + "\n")

        } else {
            val button = root.findViewById<View>(R.id.button)

            val s1 = hostContext.getString(R.string.memory_analysis)
            val clDescription = root.findViewById<TerminalConsoleView>(R.id.terminalConsoleView)

            // Steps run in order: type the analysis text, play the description, then show the
            // button and start the blinking.
            sp.displayText(s1, CodingTextView.OnCompleteListener {
                Analytics.logEvent(hostContext, "memory", "start")

                clDescription.play(true) {
                    button.visibility = View.VISIBLE

                    val animation =
                        AlphaAnimation(
                            1f,
                            0f
                        ) //to change visibility from visible to invisible
                    animation.interpolator = AccelerateInterpolator() //to change the animation type
                    animation.duration = 500
                    // With REVERSE and INFINITE the bling view fades from 1 to 0 and back, 500 ms
                    // each way, for as long as the view lives.
                    animation.repeatMode = Animation.REVERSE //animation will start from end point once ended.
                    animation.repeatCount = Animation.INFINITE

                    root.findViewById<View>(R.id.bling).startAnimation(animation)
                }
            })

            // The clean button, once visible, starts the cleaning.
            button.setOnClickListener {
                // Hides the button and description so that only the typed log stays in the
                // overlay.
                button.visibility = View.GONE
                clDescription.visibility = View.GONE

                doClean(sp, overlay)
            }
        }
    }

    open fun onMemoryStatus(memory: Int, afterClean: Boolean) {

    }

    private fun doClean(sp: CodingTextView, overlay: Overlay, header: String = "") {
        val pipeManager: PipeManager = hostConsole.pipeManager as PipeManager
        // Takes the base pipe with id 2, which this code expects to be an ApplicationPipe.
        val app: ApplicationPipe = pipeManager.getBasePipeById(2) as ApplicationPipe

        val pipes: List<Pipe> = app.getAll()
        var msg = header
        for ((i, pipe) in pipes.withIndex()) {
            if (i < 5) {
                // Only the first five pipes are listed, each by the text before its first comma;
                // an executable "a.b,c" gives "process a.b....killed".
                msg += "process " + pipe.getExecutable().split(",")[0] + "....killed\n"
            }
        }
        msg += "Reallocated " + RandomUtils.nextInt(20000, 400000) + "kb from system memory!"

        // The same view already typed the analysis text, so it is cleared before the log is typed.
        sp.reset()
        sp.displayText(msg, CodingTextView.OnCompleteListener {
            overlay.dismiss {}
            Analytics.logEvent(hostContext, "memory", "finish")
            EventBus.getDefault().post(LaunchInfo("memory"))
            // Posted only after typing finishes and the overlay is told to close, so subscribers
            // see the cleaned event last.
            EventBus.getDefault().post(MemoryCleanedEvent())
        })
    }

    // The theme colour last given through setSelectedPosition.
    val themeColor: Int
        get() = selectedPosition

    private val isExternalStorageMounted: Boolean
        get() = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    val availableStoragePercent: Int
        /**
         * JvmName gives Java callers availableStorage(), because the default getter name would
         * clash with getAvailableStoragePercent() on the JVM.
         */
        @JvmName("availableStorage") get() = getAvailableStoragePercent()

    val availableMemoryPercent: Int
        @JvmName("availableMemory") get() = getAvailableMemoryPercent()

    fun getAvailableStoragePercent(): Int {
        var storageAvailableBlocks: Long
        var storageTotalBlocks: Long
        // blockCountLong and availableBlocksLong need API 18, so older devices and unmounted
        // storage report 0.
        if (Build.VERSION.SDK_INT < 18 || !isExternalStorageMounted) {
            return 0
        }

        val mSDPath = Environment.getExternalStorageDirectory().path
        val stats = StatFs(mSDPath)
        storageTotalBlocks = stats.blockCountLong
        storageAvailableBlocks = stats.availableBlocksLong

        val sdCardCapacity =
            storageAvailableBlocks.toFloat() / storageTotalBlocks.toFloat()
        // For example, 250 free blocks out of 1000 gives 0.25 * 100 = 25.
        return (sdCardCapacity * 100).toInt()
    }

    fun getAvailableMemoryPercent(): Int {
        val activityManager = hostContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi)

            // totalMem exists from API 16, so older devices get -1; for example, 1.5 GB free of 4
            // GB gives 37.5, which truncates to 37.
            return if (Build.VERSION.SDK_INT >= 16) {
                (mi.availMem.toFloat() / mi.totalMem.toFloat() * 100.toFloat()).toInt()
            } else -1
        }
        return -1
    }
}
