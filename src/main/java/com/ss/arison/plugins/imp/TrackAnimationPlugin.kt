/*
 * Shows a track graphic whose centre image pulses in and out while a ring image spins
 * counter-clockwise. Both animations start in onStart and repeat forever.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.plugins.PluginPresenter

class TrackAnimationPlugin(context: Context, console: Console, parent: ViewGroup?) : PluginPresenter(context, console, parent) {
	override val title: String get() {
		return ""
	}

	override fun createContentView(parent: ViewGroup): View {
		return LayoutInflater.from(context).inflate(R.layout.layout_plugin_40, parent, false)
	}

	override fun onStart() {
		super.onStart()
		// Fades from 0 to 1 in 1 s and then reverses, so one full pulse takes 2 s.
		AlphaAnimation(0F, 1F)
			.apply {
				duration = 1000
				repeatCount = Animation.INFINITE
				repeatMode = AlphaAnimation.REVERSE
				interpolator = LinearInterpolator()
			}.also {
				contentView.findViewById<ImageView>(R.id.p40_track_center).startAnimation(it)
			}

		// The negative end angle turns the ring counter-clockwise about its own centre, one full
		// turn every 6 s.
		RotateAnimation(0f, -360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).run {
			duration = 6000
			interpolator = LinearInterpolator()
			repeatCount = Animation.INFINITE
			repeatMode = Animation.RESTART
			contentView.findViewById<ImageView>(R.id.p40_track_c1).startAnimation(this)
		}
	}
}
