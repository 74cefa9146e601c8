/*
 * The content view is set once in init, so each setter can find its view before or after show.
 * Every setter takes a resource id.
 */
package com.ss.berris.dialogs

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ss.a2is.termux.R

/**
 * A message with an icon, a title, a text and one button that closes it.
 */
class PointsRecordedDialog(context: Context) : Dialog(context, R.style.MGDialog) {

    init {
        setContentView(R.layout.dialog_points_recorded)
    }

    fun setIcon(icon: Int) = findViewById<ImageView>(R.id.points_recorded_icon).setImageResource(icon)

    fun setTitleRes(title: Int) = findViewById<TextView>(R.id.points_recorded_title).setText(title)

    fun setContent(content: Int) = findViewById<TextView>(R.id.points_recorded_content).setText(content)

    /**
     * The button only closes the dialog; it reports nothing to the caller.
     */
    fun setPositiveButton(text: Int) {
        findViewById<TextView>(R.id.btn_ok).apply {
            setText(text)
            setOnClickListener { dismiss() }
        }
    }
}
