/*
 * show builds the content again on each call, filling in the title, the input type and the
 * starting value. The done button alone calls then with the typed text; closing in any other way
 * calls nothing.
 */
package com.ss.berris.configs

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ss.a2is.termux.R

/**
 * Asks for one text value; OK hands it on and closes.
 */
class ConfigInputDialog(context: Context) : Dialog(context, R.style.MGDialog) {

    fun show(value: String, title: Int, descriptions: Array<Int>, inputType: Int, then: (String) -> Unit) {
        setContentView(R.layout.dialog_config_input)
        findViewById<TextView>(R.id.config_title).setText(title)
        // Each description resource goes on its own line.
        findViewById<TextView>(R.id.config_input_desc).text =
            descriptions.joinToString("\n") { context.getString(it) }
        val input = findViewById<EditText>(R.id.config_input)
        input.inputType = inputType
        input.setText(value)
        findViewById<View>(R.id.config_btn_done).setOnClickListener {
            then(input.text.toString())
            dismiss()
        }
        show()
    }
}
