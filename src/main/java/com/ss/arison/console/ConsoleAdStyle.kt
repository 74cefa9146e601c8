/*
 * Hosts an ad view inside a console-style frame. inflate builds the frame and adds the title
 * layout given to the constructor. It must run before every other method, since they look up views
 * in that root and title. setAdView puts in the ad and wires the close button, and setOnAction
 * wires the label.
 */
package com.ss.arison.console

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ss.arison.R
import com.ss.arison.views.BoundaryView

/**
 * A banner framed like a console tab of the current style: the title bar carries the label and a
 * close button that dismisses the banner; tapping the label runs the action.
 */
class ConsoleAdStyle(private val titleLayoutId: Int) {
    var launcher: Activity? = null
        private set
    private lateinit var root: View
    private lateinit var title: View

    fun setLauncher(launcher: Activity) {
        this.launcher = launcher
    }

    fun inflate(context: Context, parent: ViewGroup?, attachToRoot: Boolean): View {
        root = LayoutInflater.from(context).inflate(R.layout.layout_console_ad, parent, attachToRoot)
        val bar = root.findViewById<ViewGroup>(R.id.bar)
        // Inflated against the bar for its layout params but not attached, then added to the bar.
        title = LayoutInflater.from(context).inflate(titleLayoutId, bar, false)
        bar.addView(title)
        return root
    }

    fun setTypeface(typeface: Typeface) {
        title.findViewById<TextView>(R.id.titlebar_label).typeface = typeface
    }

    fun setTextColor(color: Int) {
        title.findViewById<TextView>(R.id.titlebar_label).setTextColor(color)
        title.findViewById<ImageView>(R.id.titlebar_btn_close).setColorFilter(color)
        // The title layout may have no boundary view, so this lookup allows null, unlike the
        // root's.
        title.findViewById<BoundaryView>(R.id.boundary)?.setBoundaryColor(color)
        root.findViewById<BoundaryView>(R.id.boundaryView).setBoundaryColor(color)
    }

    fun setAdView(view: View, label: String, onDismiss: () -> Unit) {
        root.findViewById<ViewGroup>(R.id.content).apply {
            removeAllViews()
            (view.parent as? ViewGroup)?.removeView(view)
            addView(view)
        }
        title.findViewById<TextView>(R.id.titlebar_label).text = label
        // Each call replaces the close listener, so only the latest onDismiss runs.
        title.findViewById<View>(R.id.titlebar_btn_close).setOnClickListener { onDismiss() }
    }

    fun setOnAction(action: () -> Unit) {
        title.findViewById<View>(R.id.titlebar_label).setOnClickListener { action() }
    }
}
