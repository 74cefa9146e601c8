package anim

import android.animation.Animator

/**
 * An Animator.AnimatorListener that does nothing; override only the moments needed.
 */
open class SimpleAnimatorListener : Animator.AnimatorListener {
    /**
     * A subclass need not call super; every body is empty.
     */
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
