/*
 * Supplies the header part of a console dock. createView builds the body through the subclass's
 * createView2 and caches a headers layout plus four counter text views, but only in window mode.
 * The setters then write hit, launch, coin and rank numbers or styling into those cached views.
 * Outside window mode every field stays null, so each setter does nothing.
 */
package com.ss.arison.console

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.arison.R
import com.ss.arison.dock.ConsoleDockView

@SuppressLint("SetTextI18n")
abstract class AbstractTabView : ConsoleDockView {
	private var hitsView: TextView? = null
	private var launchView: TextView? = null
	private var coinView: TextView? = null
	private var rankView: TextView? = null
	
	private var headersLayout: ViewGroup? = null
	
	override fun createView(
		context: Context,
		parent: ViewGroup,
		windowMode: Boolean
	): View {
		val view = createView2(context, parent, windowMode)
		
		// Outside window mode the fields keep their null defaults, so later setters do nothing.
		if (windowMode) {
			headersLayout = view.findViewById(R.id.display_headers_layout)
			hitsView = view.findViewById(R.id.header_hits_tv)
			launchView = view.findViewById(R.id.header_launch_tv)
			coinView = view.findViewById(R.id.header_coin_tv)
			rankView = view.findViewById(R.id.header_rank_tv)
		}
		
		return view
	}
	
	override fun setRank(rank: Int) {
		rankView?.text = rank.toString()
	}
	
	override fun setCoinCount(coins: Int) {
		coinView?.text = coins.toString()
	}
	
	override fun setTextColor(textColor: Int) {
		hitsView?.setTextColor(textColor)
		launchView?.setTextColor(textColor)
		coinView?.setTextColor(textColor)
		rankView?.setTextColor(textColor)
	}
	
	override fun setHitCount(hits: Int) {
		hitsView?.text = hits.toString()
	}
	
	override fun setTypeface(typeface: Typeface) {
		// Styles every child of the headers layout, not only the four cached views, and each child
		// must be a TextView or the cast throws. A null layout gives a count of 0 and skips the
		// loop.
		val childCount = headersLayout?.childCount ?: 0
		for (index in 0 until childCount) {
			(headersLayout?.getChildAt(index) as TextView).apply {
				setTypeface(typeface)
			}
		}
	}
	
	override fun animateIn(then: () -> Unit) {
		headersLayout?.alpha = 1f
		then()
	}
	
	override fun setLaunchCount(launches: Int) {
		launchView?.text = launches.toString()
	}
	
	/**
	 * TextView.textSize is in scaled pixels, so a size of 14 becomes 14sp on each header child.
	 */
	override fun setTextSize(size: Int) {
		val childCount = headersLayout?.childCount ?: 0
		for (index in 0 until childCount) {
			(headersLayout?.getChildAt(index) as TextView).apply {
				textSize = size.toFloat()
			}
		}
	}
	
	abstract fun createView2(context: Context, parent: ViewGroup?, windowMode: Boolean): View
}
