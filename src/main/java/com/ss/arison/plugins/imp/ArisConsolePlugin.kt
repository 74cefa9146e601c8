/*
 * Builds a decorative console panel that inflates a fixed layout and tints its images and text
 * with the value passed to setSelectedPosition. On start it spins two ring images in opposite
 * directions while three CodingView widgets type out constant messages. Views are looked up by id
 * from contentView on every call, so setSelectedPosition and onStart both rely on
 * createContentView having already produced the layout.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.pipes.coding.CodingView
import com.ss.arison.plugins.PluginPresenter

class ArisConsolePlugin(context: Context, console: Console, group: ViewGroup?) : PluginPresenter(context, console, group) {

    /**
     * Typed out by p41_coding1 in onStart; all three messages play at the same time, each started
     * with the same second argument of 4.
     */
    private val bootMessage = "aris console version 3.2\n" +
            "Parsing system variable…\n" +
            "{  :[system.execute()] ()\n" +
            ">_ color='#C8504A'\n" +
            "Initializing Protocol Aris..."

    private val initMessage = "....__IDESERVICE={}\n" +
            "....__IDECONNECTIONS={}\n" +
            "....__IDETERMINAL={}\n" +
            "....__IDECONSOLE={}\n" +
            "....__IDEPROFILES={}\n" +
            "##############\n" +
            "signal=0"

    private val authMessage = "wsp_stp_auth_build.bui\n" +
            "Account:******\n" +
            "Password:***************\n" +
            "Access granted\n" +
            "Loading configurations...\n" +
            "Loading variables..."

    /**
     * Always empty for this panel.
     */
    override val title: String
        get() = ""

    override fun createContentView(parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(R.layout.layout_plugin_41, parent, false)
    }

    override fun setSelectedPosition(position: Int) {
        super.setSelectedPosition(position)
        // position is applied as an ARGB color, not an index: MULTIPLY keeps each image's shapes
        // and shades them by that color, so white areas take the color and black stays black.
        contentView.findViewById<ImageView>(R.id.p41_background).setColorFilter(position, PorterDuff.Mode.MULTIPLY)
        contentView.findViewById<ImageView>(R.id.p41_c1).setColorFilter(position, PorterDuff.Mode.MULTIPLY)
        contentView.findViewById<ImageView>(R.id.p41_c2).setColorFilter(position, PorterDuff.Mode.MULTIPLY)
        // CodingView text takes the same value directly, so the text and the tinted images share
        // one color.
        contentView.findViewById<CodingView>(R.id.p41_coding1).setTextColor(position)
        contentView.findViewById<CodingView>(R.id.p41_coding2).setTextColor(position)
        contentView.findViewById<CodingView>(R.id.p41_coding3).setTextColor(position)
        contentView.findViewById<ImageView>(R.id.p41_line1).setColorFilter(position, PorterDuff.Mode.MULTIPLY)
        contentView.findViewById<ImageView>(R.id.p41_line2).setColorFilter(position, PorterDuff.Mode.MULTIPLY)
        contentView.findViewById<ImageView>(R.id.p41_line3).setColorFilter(position, PorterDuff.Mode.MULTIPLY)
    }

    override fun onStart() {
        super.onStart()
        // A pivot at 0.5 of the view's own width and height spins p41_c1 about its center; -360
        // turns it counterclockwise once every 6000 ms at a steady rate, restarting without end.
        var animation: Animation = RotateAnimation(0.0f, -360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 6000
        animation.interpolator = LinearInterpolator()
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.RESTART
        contentView.findViewById<ImageView>(R.id.p41_c1).startAnimation(animation)

        // The variable is reused for a clockwise spin with a 7500 ms period, so the two rings
        // drift in and out of alignment; it is only started on p41_c2 once the text has begun.
        animation = RotateAnimation(0.0f, +360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 7500
        animation.interpolator = LinearInterpolator()
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.RESTART

        contentView.findViewById<CodingView>(R.id.p41_coding1).startCoding(bootMessage, 4)
        contentView.findViewById<CodingView>(R.id.p41_coding2).startCoding(initMessage, 4)
        contentView.findViewById<CodingView>(R.id.p41_coding3).startCoding(authMessage, 4)

        contentView.findViewById<ImageView>(R.id.p41_c2).startAnimation(animation)
    }
}
