/*
 * Drives a heads-up display widget whose bar meters move endlessly to random values and whose
 * battery and memory rings show the reported percentages. getView inflates or reuses the layout
 * and caches its child views. enter, setTextColor and the status callbacks then use those views
 * through non-null assertions, so getView has to run first. enter either stages fades on timed
 * handler posts or shows everything at once. Each bar group scales in and then runs animateBar in
 * a loop until hasDestroyed is set.
 */
package com.ss.arison.westworld

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.widget.AbsArisWidget
import com.ss.arison.R
import com.ss.views.RadiusProgressLineView
import com.timqi.sectorprogressview.ColorfulRingProgressView
import anim.SimpleAnimatorListener
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Random
import kotlin.math.abs

class HudWidget : AbsArisWidget() {

    /**
     * Cached inflated tree, so repeated getView calls reuse the same views and getSize can report
     * their measured size.
     */
    private var rootView: View? = null

    private var globeBackground: View? = null
    private var equalizer: View? = null
    private var decorator: View? = null
    private var barGroup: ViewGroup? = null
    private var batteryText: TextView? = null
    private var memoryText: TextView? = null
    private var batteryGroup: View? = null
    private var batteryProgress: ColorfulRingProgressView? = null
    private var memoryGroup: View? = null
    private var memoryProgress: ColorfulRingProgressView? = null
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH)

    /**
     * Resets alpha and scale to 0 and animates them back to 1 over 300 ms, with a start delay of
     * delay × 200 ms, so delay 1 starts 200 ms later; then runs when the animation ends.
     */
    private fun fadeInView(v: View, delay: Int, then: () -> Unit = {}) {
        v.alpha = 0f
        v.scaleX = 0f
        v.scaleY = 0f
        v.animate().alpha(1f).scaleX(1f).scaleY(1f).setStartDelay(delay * 200L)
                .setDuration(300).setListener(AnimationEndCallback(then)).start()
    }

    /**
     * Each barGroup child must be a ViewGroup holding the progress line at index 0 and its label
     * at index 1, or the casts throw.
     */
    private fun tintBars(color: Int) {
        for (i in 0 until barGroup!!.childCount) {
            val v = barGroup!!.getChildAt(i) as ViewGroup
            (v.getChildAt(0) as RadiusProgressLineView).setBarColor(color)
            (v.getChildAt(1) as TextView).setTextColor(color)
        }
    }

    /**
     * Grows a bar group from zero scale over 800 ms, with its delay staggered by 200 ms per id (id
     * 3 waits 600 ms), and starts its endless value loop when the growth ends.
     */
    private fun scaleInGroup(group: ViewGroup, id: Int) {
        group.scaleX = 0f
        group.scaleY = 0f
        group.alpha = 1f
        group.animate().scaleX(1f).scaleY(1f).setDuration(800).setStartDelay(200L * id)
                .setInterpolator(DecelerateInterpolator())
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        barGroup!!.childCount
                        animateBar(group)
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                }).start()
    }

    /**
     * Animates the bar from its current progress to a new random target over 200 ms, and
     * ProgressUpdateListener copies every frame to the bar and its label. Each end callback starts
     * the next run, so the loop continues until hasDestroyed is true; the stack does not grow
     * because each call comes from a later callback.
     */
    private fun animateBar(v: ViewGroup) {
        val p = v.getChildAt(0) as RadiusProgressLineView
        val t = v.getChildAt(1) as TextView

        // nextInt(100) yields 0 to 99, which becomes the bar's next target.
        val rand = abs(Random().nextInt(100))
        ValueAnimator.ofInt(p.progress, rand).setDuration(200).apply {
            addUpdateListener(ProgressUpdateListener(p, t))
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (!hasDestroyed) animateBar(v)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }.start()
    }

    /**
     * Gives each bar group its index as view id, and that index also sets its scale-in delay;
     * without animation the group is shown at once and its loop starts right away.
     */
    private fun setupBars(anim: Boolean) {
        for (i in 0 until barGroup!!.childCount) {
            val v = barGroup!!.getChildAt(i) as ViewGroup
            v.id = i
            if (anim) scaleInGroup(v, i) else {
                v.alpha = 1f
                animateBar(v)
            }
        }
    }

    /**
     * Animated timeline: the globe fades in at 0 ms, the equalizer and bars at 1000 ms, and the
     * battery ring, the memory ring (200 ms later) and the decorator at 2000 ms. then runs when
     * the decorator's 300 ms fade ends. Handler() binds to the calling thread's looper.
     */
    override fun enter(then: () -> Unit, animate: Boolean) {
        if (animate) {
            val handler = Handler()
            globeBackground!!.animate().setDuration(300).alpha(1f).start()
            handler.postDelayed({
                equalizer!!.animate().setDuration(300).alpha(1f).start()
                setupBars(true)
            }, 1000L)


            handler.postDelayed({
                fadeInView(batteryGroup!!, 0)
                fadeInView(memoryGroup!!, 1)
                decorator!!.animate().setDuration(300).alpha(1f).setListener(object : SimpleAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        then()
                    }
                }).start()

            }, 2000L)
        } else {
            // Instant path: every part is made visible and then is called synchronously.
            globeBackground!!.alpha = 1f
            equalizer!!.alpha = 1f
            setupBars(false)
            batteryGroup!!.alpha = 1f
            memoryGroup!!.alpha = 1f
            decorator!!.alpha = 1f
            then()
        }

    }

    /**
     * Returns the inflated root's current width and height, which are 0 before layout, and falls
     * back to the base size before inflation.
     */
    override fun getSize(): IntArray {
        val v = rootView
        if (v != null) return intArrayOf(v.width, v.height)
        return super.getSize()
    }

    /**
     * Re-resolves every child view on each call, even when the root is reused, then calls start()
     * before returning.
     */
    override fun getView(parent: ViewGroup?, pri: PRI?): View {
        val v = rootView ?: LayoutInflater.from(context).inflate(R.layout.widget_hud, parent, false).apply {
            this@HudWidget.rootView = this
        }

        globeBackground = v.findViewById(R.id.globeBackground)
        equalizer = v.findViewById(R.id.equalizer)
        decorator = v.findViewById(R.id.decorator)

        barGroup = v.findViewById(R.id.barGroup)


        batteryText = v.findViewById(R.id.tv_battery)
        memoryText = v.findViewById(R.id.tv_memory)

        batteryGroup = v.findViewById(R.id.group_battery)
        batteryProgress = v.findViewById(R.id.progress_battery)

        memoryGroup = v.findViewById(R.id.group_memory)
        memoryProgress = v.findViewById(R.id.progress_memory)

        start()
        return v
    }


    /**
     * isActive is constant, so the update always reaches the label and ring; both need getView to
     * have run.
     */
    override fun onBatteryPercentChanged(percent: Int) {
        if (!isActive()) return
        batteryText!!.text = percent.toString()
        batteryProgress!!.setPercent(percent.toFloat())
    }

    override fun refreshMemory(percent: Int) {
        if (!isActive()) return
        memoryText!!.text = percent.toString()
        memoryProgress!!.setPercent(percent.toFloat())
    }

    /**
     * Text and ring colours use safe calls, but tintBars dereferences barGroup, so this also
     * requires getView first.
     */
    override fun setTextColor(color: Int) {
        batteryText?.setTextColor(color)
        batteryProgress?.setFgColorStart(color)
        batteryProgress?.setFgColorEnd(color)

        memoryText?.setTextColor(color)
        memoryProgress?.setFgColorStart(color)
        memoryProgress?.setFgColorEnd(color)

        tintBars(color)
    }

    /**
     * Time, date, WiFi, Bluetooth and battery-status updates leave this widget unchanged.
     */
    override fun refreshTime() {
    }

    override fun refreshDate() {
    }

    override fun onWiFiSignalChanged(signal: Int) {

    }

    override fun onBluetoothStatusChanged(status: Int) {

    }

    override fun onBluetoothSignalChanged(signal: Int) {

    }

    override fun onBatteryStatusChanged(status: String?) {

    }

    override fun onWiFiStatusChanged(status: Int) {

    }

    /**
     * Always true, so the guards in the battery and memory callbacks never return early.
     */
    private fun isActive() = true


}
