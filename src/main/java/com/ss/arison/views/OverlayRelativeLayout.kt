/*
 * A CardView used as a game overlay window: it fills in its title bar, shrinks towards a point,
 * fades out and removes itself, or covers its content with a lock panel. The ids it looks up
 * (title icon, title, contentLayout) must already exist in its layout, since findViewById results
 * are used without null checks. minimalize only hides the card, while dismiss detaches it from its
 * parent before running the caller's continuation.
 */
package com.ss.arison.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.ss.aris.open.console.impl.FrisGameOverlay
import com.ss.arison.R
import com.ss.common.Logger
import com.ss.views.TerminalConsoleView

class OverlayRelativeLayout : CardView, FrisGameOverlay {

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    override fun addTitleBar(imgResId : Int, title : String) {
        (findViewById<View>(R.id.window_title_icon) as ImageView).setImageResource(imgResId)
        (findViewById<View>(R.id.window_title) as TextView).text = title
    }

    /**
     * x and y already include any current translation. For example, with x = 100, width = 300 and
     * toX = 500, translationX becomes 500 - 100 - 100 = 300. The card ends up GONE rather than
     * removed, so it keeps its place in the parent.
     */
    override fun minimalize(toX: Int, toY: Int) {
        Logger.d("OverlayRelative", "$toX, $toY, $x, $y")
        animate()
                .setDuration(240)
                .translationX(toX - x - width / 3)
                .translationY(toY - y - height / 3)
                .scaleY(0f)
                .scaleX(0f)
                .alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        visibility = View.GONE
                    }
                })
                .start()
    }

    /**
     * then() runs only after the 160 ms fade ends. If there is no parent, nothing is removed, and
     * an exception from removeView is printed without stopping then().
     */
    override fun dismiss(then: () -> Unit) {
        animate().setDuration(160)
                .scaleX(0f)
                .scaleY(0f)
                .alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        try {
                            (parent as ViewGroup?)?.removeView(this@OverlayRelativeLayout)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        then()
                    }
                }).start()
    }

    /**
     * The texts are set at once, but the blink and the click handler are installed only in the
     * boundary animation's callback, so onClick cannot fire before that callback arrives.
     */
    override fun lock(title: String, sub: String, onClick : () -> Unit) {
        val content = findViewById<ViewGroup>(R.id.contentLayout)

        val lockView = LayoutInflater.from(context).inflate(R.layout.layout_window_lock_overlay, content, false)
        content.addView(lockView)

        lockView.findViewById<TextView>(R.id.title).text = title
        lockView.findViewById<TextView>(R.id.sub).text = sub
        lockView.findViewById<TerminalConsoleView>(R.id.boundaryView).animateBoundary(true) {
            lockView.findViewById<View>(R.id.text_layout).alpha = 1f
            // Fades from 1 to 0 and back indefinitely (repeatCount -1 is INFINITE), 400 ms per
            // leg, with a steeply accelerating curve.
            val animation = AlphaAnimation(1.0f, 0.0f)
            animation.repeatCount = -1
            animation.repeatMode = Animation.REVERSE
            animation.duration = 400
            animation.interpolator = AccelerateInterpolator(3f)

            lockView.findViewById<View>(R.id.text_area).apply {
                this@apply.startAnimation(animation)
                setOnClickListener {
                    onClick()
                }
            }
        }

    }
}
