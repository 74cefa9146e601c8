/*
 * Runs a short encryption-style sequence inside a plugin panel: a typed status message, then a
 * terminal console run, then a blinking marker and a button that replays the sequence.
 * createContentView binds every view and starts the first run at once, and the button's click
 * starts it again. The lifecycle hooks drive the coding view: it is reset and resumed on start,
 * paused and resumed with the host, and released at the end. All views are lateinit, so any hook
 * that touches them before createContentView throws.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.core.graphics.ColorUtils
import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.arison.R
import com.ss.arison.pipes.coding.CodingView
import com.ss.arison.plugins.PluginPresenter
import com.ss.views.CodingTextView
import com.ss.views.TerminalConsoleView

class EncryptingPlugin(
        context: Context,
        console: Console,
        contentView: ViewGroup?
) : PluginPresenter(context, console, contentView) {
    private lateinit var encryptTcv: TerminalConsoleView
    private lateinit var bling: View
    private lateinit var encryptBtn: View
    private lateinit var codingView: CodingView
    private lateinit var encryptingTv: CodingTextView

    override fun setSelectedPosition(position: Int) {
        super.setSelectedPosition(position)
        // The incoming value is used as a color. The coding view gets it at alpha 0x88 (136 of
        // 255, about half opacity), while the status text gets it unchanged.
        codingView.setTextColor(ColorUtils.setAlphaComponent(position, 0x88))
        encryptingTv.setTextColor(position)
    }

    override val title: String get() {
        return "system encryption"
    }

    override fun onStart() {
        super.onStart()

        codingView.reset()
        codingView.resume()
    }

    override fun createContentView(parent: ViewGroup): View {
        val root = LayoutInflater.from(hostContext).inflate(R.layout.layout_plugin_encrypting, parent, false)
        encryptTcv = root.findViewById(R.id.terminalConsoleView)
        bling = root.findViewById(R.id.bling)
        encryptBtn = root.findViewById(R.id.button)
        codingView = root.findViewById(R.id.codingTv)
        // Throws ClassCastException if the host console is not an AdvanceConsole.
        codingView.typeface = (hostConsole as AdvanceConsole).typeface
        encryptingTv = root.findViewById(R.id.encryptingTv)
        root.findViewById<View>(R.id.button).setOnClickListener {
            startEncryption()
        }
        startEncryption()
        return root
    }

    override fun release() {
        super.release()
        codingView.release()
    }

    override fun onPause() {
        super.onPause()
        codingView.pause()
    }

    override fun onResume() {
        super.onResume()
        codingView.resume()
    }


    private fun startEncryption() {
        // With the button hidden first, it cannot be clicked again until the final stage shows it.
        encryptBtn.visibility = View.GONE
        encryptingTv.visibility = View.VISIBLE
        encryptingTv.reset()
        encryptTcv.clear()

        // Each stage starts inside the previous stage's lambda, so the order is always typing,
        // then the console run, then the blink and the button.
        encryptingTv.startTyping(hostContext.getString(R.string.message_encrypting)) {
            encryptingTv.visibility = View.GONE
            encryptTcv.start(true) {
                val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
                alphaAnimation.interpolator = AccelerateInterpolator()
                alphaAnimation.duration = 500L
                // 2 is Animation.REVERSE, so each 500 ms fade to transparent is followed by a fade
                // back, repeating forever.
                alphaAnimation.repeatMode = 2
                alphaAnimation.repeatCount = Animation.INFINITE
                bling.startAnimation(alphaAnimation)
                encryptBtn.visibility = View.VISIBLE
            }
        }
    }


}
