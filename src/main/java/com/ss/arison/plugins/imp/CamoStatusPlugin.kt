/*
 * Drives a decorative status panel: two rotating foreground images, two CodingView panes typing
 * fixed text, and a group of progress bars that keep jumping to random values. onStart begins
 * everything once: the rotations, the typing, and a staggered grow-in of the bars that hands each
 * bar to an endless chain of random progress animations. That chain ends on its own when the
 * plugin is no longer resumed, so onResume restarts it, while onPause and onResume also pause and
 * resume the typing. A selected integer is applied as a multiply color filter to the images and as
 * the bar color.
 */
package com.ss.arison.plugins.imp

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.plugins.PluginPresenter
import com.ss.arison.pipes.coding.CodingView
import com.ss.views.RadiusProgressLineView
import java.util.Random
import kotlin.math.abs

class CamoStatusPlugin(context: Context, console: Console, father: ViewGroup?) :
    PluginPresenter(context, console, father) {

    private lateinit var codingView1: CodingView
    private lateinit var codingView2: CodingView
    private lateinit var barGroup: ViewGroup
    /**
     * Text typed into codingView2 in onStart; configText below goes to codingView1.
     */
    private val bootLog = "wsp_stp_auth_build.bui\n" +
            "Access granted\n" +
            "Loading configurations...\n" +
            "Loading variables...\n" +
            "Loading system config...\n" +
            "Initializing Protocol Aris...\n" +
            "Initialization completed.\n" +
            "Aris Console version 2.33\n" +
            "wsp_stp_auth_build.bui"
    private val configText = "....__IDESERVICE={}\n" +
            "....__UPVARIANT={}\n" +
            "....__LDVARIANT={}\n" +
            "....__TCPPROTOCAL={}\n" +
            "....__IDECONNECTIONS={}\n" +
            "....__IDETERMINAL={}\n" +
            "....__IDECONSOLE={}\n" +
            "....__IDEPROFILES={}"

    override val title: String
        get() = ""

    override fun createContentView(father: ViewGroup): View {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_plugin_camo, father, false)
        codingView1 = root.findViewById(R.id.codingView1)
        codingView2 = root.findViewById(R.id.codingView2)
        barGroup = root.findViewById(R.id.barGroup)
        return root
    }

    override fun onPause() {
        super.onPause()
        codingView1.pause()
        codingView2.pause()
    }

    override fun onResume() {
        super.onResume()
        codingView1.resume()
        codingView2.resume()
        // The random chain stopped at its first animation end after the plugin left the resumed
        // state, so when the paused flag is set it is cleared and the bars restart straight in
        // random mode, skipping the grow-in.
        if (isPaused) {
            paused = false
            animateBars(false)
        }
    }

    override fun setSelectedPosition(position: Int) {
        super.setSelectedPosition(position)
        contentView.findViewById<ImageView>(R.id.camo1_background)
            .setColorFilter(position, PorterDuff.Mode.MULTIPLY)
        contentView.findViewById<ImageView>(R.id.camo1_foreground)
            .setColorFilter(position, PorterDuff.Mode.MULTIPLY)
        contentView.findViewById<ImageView>(R.id.camo2_background)
            .setColorFilter(position, PorterDuff.Mode.MULTIPLY)
        contentView.findViewById<ImageView>(R.id.camo2_foreground)
            .setColorFilter(position, PorterDuff.Mode.MULTIPLY)
        // Every child of barGroup must be a RadiusProgressLineView, or the cast throws
        // ClassCastException; the same holds in animateBars.
        val count = barGroup.childCount
        for (i in 0 until count) {
            (barGroup.getChildAt(i) as RadiusProgressLineView).setBarColor(position)
        }
    }

    override fun onStart() {
        super.onStart()
        // Two separate endless spins about each image's centre with different periods, 6500 ms and
        // 8000 ms, so the foregrounds drift out of step; camo1 takes the slower one and camo2 the
        // faster.
        val rotate1 = RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF,
            0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        rotate1.duration = 6500L
        rotate1.interpolator = LinearInterpolator()
        rotate1.repeatCount = Animation.INFINITE
        rotate1.repeatMode = Animation.RESTART
        val rotate2 = RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF,
            0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        rotate2.duration = 8000L
        rotate2.interpolator = LinearInterpolator()
        rotate2.repeatCount = Animation.INFINITE
        rotate2.repeatMode = Animation.RESTART
        contentView.findViewById<ImageView>(R.id.camo1_foreground).startAnimation(rotate2)
        contentView.findViewById<ImageView>(R.id.camo2_foreground).startAnimation(rotate1)
        codingView1.startCoding(configText, 3)
        codingView2.startCoding(bootLog, 3)
        animateBars(true)
    }

    private fun animateBars(anIn: Boolean) {
        val count = barGroup.childCount
        for (i in 0 until count) {
            val view = barGroup.getChildAt(i) as RadiusProgressLineView
            view.id = i
            if (anIn) animateBarIn(view, i)
            else animateBarRandom(view)
        }
    }

    /**
     * Grows the bar from zero scale to full over 800 ms, starting i * 200 ms late, so bars appear
     * one after another: bar 0 at once, bar 3 from 600 ms until 1400 ms. When the grow ends, the
     * bar joins the random progress chain.
     */
    private fun animateBarIn(view: RadiusProgressLineView, i: Int) {
        view.scaleX = 0f
        view.scaleY = 0f
        view.animate().scaleX(1f).scaleY(1f).setDuration(800L).setStartDelay(i * 200L)
            .setInterpolator(DecelerateInterpolator()).setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    barGroup.childCount
                    animateBarRandom(view)
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }

            }).start()
    }

    /**
     * Animates progress from its current value to a new random value in 0..99 over 200 ms, e.g. 20
     * to 75, so each bar moves to about five new values a second while the chain runs.
     */
    private fun animateBarRandom(view: RadiusProgressLineView) {
        val random = Random()
        val progress = abs(random.nextInt(100))
        val va = ValueAnimator.ofInt(view.progress, progress)
        va.duration = 200L
        va.addUpdateListener { animator -> view.progress = animator.animatedValue as Int }
        va.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            // keeps the bar moving to new random values while the plugin is resumed
            override fun onAnimationEnd(animation: Animator) {
                if (isResumed) animateBarRandom(view)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        va.start()
    }

}
