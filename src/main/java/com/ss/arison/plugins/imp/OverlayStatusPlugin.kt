/*
 * Forms the base for status plugins whose layout includes a hidden low-memory frame,
 * button_insufficient_memory. showCampaign shows the frame and starts its terminal view typing,
 * passing a block that reveals the inner button and makes the bling view blink. Tapping the frame
 * calls cleanMemory(true). onMemoryStatus with cleanUp true stops the blinking and hides the frame
 * again, and it ignores updates without cleanUp. Subclasses supply the layout, which must contain
 * all of these ids.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.plugins.AbsStatusPlugin
import com.ss.views.TerminalConsoleView

abstract class OverlayStatusPlugin(context: Context, console: Console, parent: ViewGroup?) :
    AbsStatusPlugin(context, console, parent) {
    override fun showCampaign() {
        val buttonFrame = contentView.findViewById<View>(R.id.button_insufficient_memory)
        buttonFrame.visibility = View.VISIBLE
        buttonFrame.findViewById<TerminalConsoleView>(R.id.terminalConsoleView)
            .startTyping(true) {

                // The button stays hidden until this block runs.
                val memButton = buttonFrame.findViewById<View>(R.id.button)
                memButton.visibility = View.VISIBLE

                // Makes bling fade out over 500 ms and back in, forever, until onMemoryStatus
                // clears it.
                val alphaAnim = AlphaAnimation(1f, 0f)
                alphaAnim.interpolator = AccelerateInterpolator()
                alphaAnim.duration = 500
                alphaAnim.repeatMode = Animation.REVERSE
                alphaAnim.repeatCount = Animation.INFINITE
                buttonFrame.findViewById<View>(R.id.bling).startAnimation(alphaAnim)
            }

        // Each showCampaign call sets this listener again, replacing the one before.
        buttonFrame.setOnClickListener {
            cleanMemory(true)
        }
    }

    override fun isFreeUnlockAllowed(): Boolean {
        return true
    }

    override fun onMemoryStatus(percent: Int, cleanUp: Boolean) {
        if (cleanUp) {
            val blingView = contentView.findViewById<View>(R.id.bling)
            blingView.clearAnimation()

            val campaignFrame =
                contentView.findViewById<View>(R.id.button_insufficient_memory)
            campaignFrame.visibility = View.GONE
        }
    }


}
