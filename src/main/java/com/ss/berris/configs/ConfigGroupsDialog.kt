/*
 * Shows a titled dialog of configuration rows: the constructor inflates the layout and attaches a
 * vertical RecyclerView to a ConfigAdapter that reports back to this dialog as its listener.
 * showGroups loads rows and shows the dialog, and the done button dismisses it.
 */
package com.ss.berris.configs

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.a2is.termux.R

class ConfigGroupsDialog(context: Context, @StringRes title: Int) : Dialog(context, R.style.MGDialog), ConfigAdapter.ConfigGroupListener {

    val adapter = ConfigAdapter(context, this)

    init {
        setContentView(R.layout.dialog_config_groups)

        findViewById<TextView>(R.id.config_title).setText(title)

        val recyclerView = findViewById<RecyclerView>(R.id.config_recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter

        findViewById<View>(R.id.config_btn_done).setOnClickListener { dismiss() }
    }

    /**
     * Loads the list into the adapter before show(), so the rows are in place when the dialog
     * appears.
     */
    fun showGroups(list: List<ConfigItem>) {
        adapter.setNewData(list)
        show()
    }

    override fun onDialogClosed() {

    }


}
