/*
 * Animates a column of horizontal bars to random percentages; each bar is a group holding a
 * progress line and a text value. onStart pops every bar in with a staggered scale-up. When each
 * pop ends, that bar starts a chain of 200 ms moves to new random values, which continues while
 * the resumed flag holds. onResume restarts the chains, without the pop, only if the paused flag
 * was set. setSelectedPosition tints all bars, labels and images with the given color value.
 */
package com.ss.arison.plugins.imp

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.plugins.AbsStatusPlugin
import com.ss.views.RadiusHorizontalProgressLineView
import java.util.Random
import kotlin.math.abs

class HorizontalBarsPlugin(context: Context, console: Console, parent: ViewGroup?) : AbsStatusPlugin(context, console, parent) {
	override val title: String
	get() = ""

	/**
	 * Bar i waits i*200 ms before growing; for example, the third bar (index 2) starts at 400 ms
	 * and finishes at 1200 ms. Alpha is set to 1 so the bar is visible while it scales.
	 */
	private fun showBarWithDelay(group: ViewGroup, index: Int) {
		group.scaleX = 0f
		group.scaleY = 0f
		group.alpha = 1f
		group.animate()
			.scaleX(1f)
			.scaleY(1f)
			.setDuration(800)
			.setStartDelay(index * 200L)
			.setInterpolator(DecelerateInterpolator())
			.setListener(object : Animator.AnimatorListener {
				override fun onAnimationEnd(animation: Animator) {
					animateBarRandom(group)
				}

				override fun onAnimationCancel(animation: Animator) {
				}

				override fun onAnimationRepeat(animation: Animator) {
				}

				override fun onAnimationStart(animation: Animator) {
				}
			})
			.start()
	}

	/**
	 * Expects child 0 to be the progress line and child 1 the value text. The next target is
	 * 0..99, since nextInt(100) never returns a negative. It is animated from the bar's current
	 * progress, so successive moves join up.
	 */
	private fun animateBarRandom(group: ViewGroup) {
		val progressView = group.getChildAt(0) as RadiusHorizontalProgressLineView
		val valueText = group.getChildAt(1) as TextView

		val percent = abs(Random().nextInt(100))
		val animator = ValueAnimator.ofInt(progressView.progress, percent).setDuration(200)
		animator.addUpdateListener(BarProgressListener(progressView, valueText))

		animator.addListener(object : Animator.AnimatorListener {
			override fun onAnimationEnd(animation: Animator) {
				// keep cycling random values while the plugin is resumed
				if (this@HorizontalBarsPlugin.resumed) animateBarRandom(group)
			}

			override fun onAnimationCancel(animation: Animator) {
			}

			override fun onAnimationRepeat(animation: Animator) {
			}

			override fun onAnimationStart(animation: Animator) {
			}

		})
		animator.start()
	}

	private fun animateBars(firstEnterance: Boolean) {
		contentView.findViewById<ViewGroup>(R.id.progress_group).run group@{
			for (i in 0 until childCount) {
				val group = getChildAt(i) as ViewGroup
				// Each bar group gets its loop index as its view id, overwriting any id set in the
				// layout.
				group.id = i

				if (firstEnterance) {
					showBarWithDelay(group, i)
				} else {
					group.alpha = 1f
					animateBarRandom(group)
				}

			}
		}
	}

	override fun createContentView(parent: ViewGroup): View {
		val cv = LayoutInflater.from(context).inflate(R.layout.layout_plugin_39, parent, false)

		return cv
	}

	override fun onResume() {
		super.onResume()
		// Restarts only if paused was set. Clearing it here stops a second onResume from starting
		// a second chain on the same bars.
		if (paused) {
			paused = false
			animateBars(false)
		}
	}

	override fun setSelectedPosition(position: Int) {
		super.setSelectedPosition(position)
		contentView.run {
			findViewById<ImageView>(R.id.square).run {
				setColorFilter(position, PorterDuff.Mode.MULTIPLY)
			}
			findViewById<TextView>(R.id.core4).run {
				setTextColor(position)
			}
			
			findViewById<ViewGroup>(R.id.progress_group).run group@{
				for (i in 0 until childCount) {
					getChildAt(i).run {
						findViewById<RadiusHorizontalProgressLineView>(R.id.progressLineView).run {
							setBarColor(position)
						}

						findViewById<TextView>(R.id.progressTv).run {
							setTextColor(position)
						}
					}
				}
			}


			findViewById<TextView>(R.id.memoryLabel).run {
				setTextColor(position)
			}

			findViewById<RadiusHorizontalProgressLineView>(R.id.memory_progressview).run {
				setBarColor(position)
			}
			
			findViewById<TextView>(R.id.memory_tv).run {
				setTextColor(position)
			}
			
			findViewById<ImageView>(R.id.bottom).run {
				setColorFilter(position, PorterDuff.Mode.MULTIPLY)
			}
		}
	}

	override fun onStart() {
		super.onStart()

		animateBars(true)

	}
}
