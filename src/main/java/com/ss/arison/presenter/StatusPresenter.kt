/*
 * Samples memory use through ActivityManager once a second while started, keeps the last 20
 * readings as chart points and sends each reading to the listener. Each sample and each colour
 * change rebuilds the line data and moves a fixed 20-point, 0–100 viewport to the newest x. setup
 * turns off the chart's own viewport calculation, which would otherwise override the window that
 * draw sets. clean kills other packages' background processes, waits 1.5 s, samples again and then
 * fires all three callback methods in order.
 */
package com.ss.arison.presenter

import android.app.ActivityManager
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import lecho.lib.hellocharts.model.Line
import lecho.lib.hellocharts.model.LineChartData
import lecho.lib.hellocharts.model.PointValue
import lecho.lib.hellocharts.model.Viewport
import lecho.lib.hellocharts.view.LineChartView

/**
 * Draws the device's memory use as a moving line on a hellocharts chart, one point a second,
 * reports it to a [MemoryInfoListener], and cleans memory by ending background processes.
 * The callers name the same steps in several ways (start/onStart/refresh, pause/onPause...):
 * each name is one of those steps.
 */
class StatusPresenter(private val context: Context, private val chartView: LineChartView) {

    /**
     * Every method has an empty default, so a caller overrides only the ones it needs; done calls
     * all three.
     */
    interface Callback {
        fun onCleaned() {}
        fun onComplete() {}
        fun onFinish() {}
    }

    interface MemoryInfoListener {
        fun onMemoryInfo(total: Long, available: Long, percentUsed: Float)
    }

    private val handler = Handler(Looper.getMainLooper())
    private val values = ArrayList<PointValue>()
    private var memoryInfoListener: MemoryInfoListener? = null
    private var running = false
    /**
     * x keeps growing across samples and destroy does not reset it, so new points continue to the
     * right of the old ones.
     */
    private var x = 0f

    /**
     * Setting the colour redraws at once; color, themeColor and textColor all read and write this
     * same value.
     */
    var lineColor: Int = Color.WHITE
        set(value) {
            field = value
            draw()
        }
    var color: Int
        get() = lineColor
        set(value) { lineColor = value }
    var themeColor: Int
        get() = lineColor
        set(value) { lineColor = value }
    var textColor: Int
        get() = lineColor
        set(value) { lineColor = value }

    private val tick = object : Runnable {
        override fun run() {
            sample()
            handler.postDelayed(this, INTERVAL)
        }
    }

    fun setMemoryInfoListener(listener: MemoryInfoListener) {
        memoryInfoListener = listener
    }

    /** Prepares the chart: no zoom or scroll, a fixed 0..100 % window of [POINTS] samples. */
    fun setup() {
        chartView.isInteractive = false
        chartView.isViewportCalculationEnabled = false
        draw()
    }

    fun start() {
        // This guard stops a second start from posting a second tick loop, which would double the
        // sampling rate.
        if (running) return
        running = true
        // post rather than postDelayed, so the first sample is taken straight away.
        handler.post(tick)
    }

    fun onStart() = start()

    fun stop() {
        running = false
        handler.removeCallbacks(tick)
    }

    fun pause() = stop()
    fun onPause() = stop()

    fun resume() = start()
    fun onResume() = start()

    fun destroy() {
        stop()
        values.clear()
    }

    fun release() = destroy()

    /** Takes a sample now, then tells the callback. */
    @JvmOverloads
    fun refresh(callback: Callback? = null) {
        sample()
        callback?.let { done(it) }
    }

    /** Ends the other apps' background processes, then samples again and tells the callback. */
    fun clean(callback: Callback) {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // runningAppProcesses may be null, and the filter keeps this app's own package from ever
        // being passed to killBackgroundProcesses.
        am.runningAppProcesses?.forEach { process ->
            process.pkgList?.filter { it != context.packageName }?.forEach { am.killBackgroundProcesses(it) }
        }
        // Because the sample is taken after CLEAN_DELAY rather than at once, the reading can
        // include memory freed by the kills.
        handler.postDelayed({
            sample()
            done(callback)
        }, CLEAN_DELAY)
    }

    fun cleanMemory(callback: Callback) = clean(callback)

    private fun done(callback: Callback) {
        callback.onCleaned()
        callback.onComplete()
        callback.onFinish()
    }

    private fun sample() {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val info = ActivityManager.MemoryInfo()
        am.getMemoryInfo(info)
        // Percent used: a 4000 MB total with 1000 MB available gives 75. A zero total gives 0
        // instead of dividing by zero.
        val used = if (info.totalMem > 0) (info.totalMem - info.availMem) * 100f / info.totalMem else 0f
        values.add(PointValue(x++, used))
        // Drops the oldest points so that at most POINTS (20) remain.
        while (values.size > POINTS) values.removeAt(0)
        memoryInfoListener?.onMemoryInfo(info.totalMem, info.availMem, used)
        draw()
    }

    private fun draw() {
        // The list is copied, so later changes to values do not alter the line already handed to
        // the chart.
        val line = Line(ArrayList(values)).setColor(lineColor).setHasPoints(false).setCubic(true)
        chartView.lineChartData = LineChartData(listOf(line))
        // Until 20 samples exist the window is 0..19. After the sample at x = 25 (x is then 26) it
        // is 6..25, which keeps the newest point at the right edge.
        val right = maxOf(x - 1, POINTS - 1f)
        // Viewport takes left, top, right and bottom, so the top is 100 % and the bottom 0.
        val viewport = Viewport(right - (POINTS - 1), 100f, right, 0f)
        chartView.maximumViewport = viewport
        chartView.currentViewport = viewport
    }

    companion object {
        private const val INTERVAL = 1000L
        private const val CLEAN_DELAY = 1500L
        private const val POINTS = 20
    }
}
