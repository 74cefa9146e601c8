/*
 * Tints the loading text, boundary and progress line inside the given view with one colour, and
 * toggles that view's visibility. show also starts the progress line animating to 100.
 */
package com.ss.arison.views

import android.view.View
import android.widget.TextView
import com.ss.arison.R
import com.ss.views.ProgressLineView

class LoadingIndicator(private val view : View, color : Int) {

    private val progress: ProgressLineView
    init {
        val tvLoading = view.findViewById<TextView>(R.id.text_loading)
        tvLoading.setTextColor(color)

        val boundary = view.findViewById<BoundaryView>(R.id.boundary)
        boundary.setBoundaryColor(color)

        progress = view.findViewById(R.id.progress_loading)
        progress.setColor(color)
    }

    fun hide() {
        view.visibility = View.GONE
    }

    fun show() {
        view.visibility = View.VISIBLE
        progress.animateTo(100)
    }
}
