/*
 * Shows the battery level as a progress line plus a "BATTERY n%" label, layered over a stack of
 * circle images. createContentView inflates the layout. setSelectedPosition then tints every part
 * with the value it receives. onStart sets two decorative rings spinning in opposite directions,
 * and onBatteryLevel pushes each new level into the bar and label. Views are looked up by id on
 * every call, so the layout must contain all of them before these methods run.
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
import android.widget.TextView
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.plugins.AbsStatusPlugin
import com.ss.views.ProgressLineView

class BatteryCirclePlugin(context: Context, console: Console, parent: ViewGroup?) : AbsStatusPlugin(context, console, parent) {
	override val title: String
	get() = ""

	override fun createContentView(parent: ViewGroup): View {
		val cv = LayoutInflater.from(context).inflate(R.layout.layout_plugin_38, parent, false)

		return cv
	}

	/**
	 * The position argument is applied directly as a color int. MULTIPLY multiplies each image
	 * pixel by it, so white areas take on the color and dark areas stay dark.
	 */
	override fun setSelectedPosition(position: Int) {
		super.setSelectedPosition(position)
		
		contentView.run {
			findViewById<ProgressLineView>(R.id.batteryProgressView).run {
				setColor(position)
			}
			findViewById<TextView>(R.id.batteryTv).run {
				setTextColor(position)
			}
			
			findViewById<ImageView>(R.id.left).run {
				setColorFilter(position, PorterDuff.Mode.MULTIPLY)
			}
			
			findViewById<ImageView>(R.id.circle_base).run {
				setColorFilter(position, PorterDuff.Mode.MULTIPLY)
			}
			findViewById<ImageView>(R.id.circle_f1).run {
				setColorFilter(position, PorterDuff.Mode.MULTIPLY)
			}
			findViewById<ImageView>(R.id.circle_f2).run {
				setColorFilter(position, PorterDuff.Mode.MULTIPLY)
			}
			findViewById<ImageView>(R.id.right_bottom).run {
				setColorFilter(position, PorterDuff.Mode.MULTIPLY)
			}
		}
	}

	override fun onStart() {
		super.onStart()

		// Pivots of 0.5/0.5 relative to self spin the ring about its own centre. It makes one turn
		// every 8 s at constant speed and restarts forever, while circle_f2 below turns the other
		// way every 6.5 s.
		RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).run {
			duration = 8000
			interpolator = LinearInterpolator()
			repeatCount = Animation.INFINITE
			repeatMode = RotateAnimation.RESTART
			contentView.findViewById<ImageView>(R.id.circle_f1).startAnimation(this)
		}

		RotateAnimation(0f, -360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).run {
			duration = 6500
			interpolator = LinearInterpolator()
			repeatCount = Animation.INFINITE
			repeatMode = RotateAnimation.RESTART
			contentView.findViewById<ImageView>(R.id.circle_f2).startAnimation(this)
		}
	}

	override fun onBatteryLevel(level: Int) {
		super.onBatteryLevel(level)
		contentView.findViewById<ProgressLineView>(R.id.batteryProgressView).run {
		    setProgress(level)
		}
		contentView.findViewById<TextView>(R.id.batteryTv).run {
		    text = "BATTERY $level%"
		}
	}
}
