/*
 * Configures instant runs that open websites, on top of the two-list screen from the base class.
 * Chosen runs come from InstantRunFactory, and the candidates are built-in search URLs for Google,
 * Play and Amazon. The add dialog takes a URL, checks it, saves it as a new entity and appends it
 * to the selected list. When the view is destroyed, each selected item gets its list position as
 * its index and an InstantRunChangeEvent is posted. launchEditor opens this screen and can pass
 * extra candidates under the key that the base class reads.
 */
package com.ss.berris.configs.instant

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.ss.a2is.termux.R
import com.ss.berris.terminal.TerminalActivity
import com.ss.berris.utils.MessageUtils
import indi.shinado.piping.pipes.impl.action.text.InstantEntity
import indi.shinado.piping.pipes.impl.action.text.InstantRunChangeEvent
import indi.shinado.piping.pipes.impl.action.text.InstantRunFactory
import org.greenrobot.eventbus.EventBus
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class WebsiteInstantRunFragment : InstantRunConfigFragment() {

    override fun loadInstantRuns(): MutableList<InstantEntity> {
        return InstantRunFactory.getInstantRun()
    }

    @Throws(UnsupportedEncodingException::class)
    override fun loadDefaultInstantRuns(): MutableList<InstantEntity> {
        return loadDefaultEntities(context)
    }

    override fun showAddDialog() {
        showInputDialog("", R.string.ir_run_add_website, arrayOf(R.string.ir_run_add_website_desc, R.string.ir_run_add_website_hint_1, R.string.ir_run_add_website_hint_2, R.string.ir_run_add_website_hint_3)) {
            addWebsite(it)
        }
    }

    /**
     * Shows a short toast for an invalid URL and adds nothing.
     */
    private fun addWebsite(url: String) {
        if (MessageUtils.isValidUrl(url)) {
            try {
                val encoded = MessageUtils.getTitle(url)
                // Entity arguments are the pipe URL with id 4, the name from
                // MessageUtils.getTitle, and the website string as its type.
                val entity = InstantEntity(buildPipeUrl(4, url),
                    encoded, context.getString(R.string.website))
                entity.save()
                // Goes straight into the selected list, because a new entry was never a candidate.
                selectedAdapter!!.addData(InstantEntityItem(entity))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        } else {
            Toast.makeText(context, "URL invalid", Toast.LENGTH_SHORT).show()
        }
    }

    private fun showInputDialog(initialText: String, titleRes: Int, hintResIds: Array<Int>, onEntered: (String) -> Unit) {
        val dialog = Dialog(context, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_config_text_input)
        dialog.show()

        val input = dialog.findViewById<EditText>(R.id.config_input_input)
        val btn = dialog.findViewById<View>(R.id.config_input_btn_done)
        val hints = dialog.findViewById<LinearLayout>(R.id.config_input_hints_layout)

        dialog.findViewById<TextView>(R.id.config_input_title).setText(titleRes)

        // One TextView per resource id, added in array order; showAddDialog passes a description
        // and three hints.
        for (resId: Int in hintResIds) {
            val tv = LayoutInflater.from(context).inflate(R.layout.layout_config_hint, hints, false) as TextView
            tv.setText(resId)
            hints.addView(tv)
        }

        input.setText(initialText)
        btn.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Hands over the raw text, untrimmed, then dismisses the dialog.
                onEntered(input.text.toString())
                dialog.dismiss()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Needs onViewCreated to have run, since the adapter is only set there.
        val adapter = selectedAdapter!!
        val data = adapter.data
        val size = data.size
        for (x in 0 until size) {
            // Writes each item's current position as its index, so the order left by dragging is
            // what gets recorded.
            data[x].setIndex(x)
        }

        // Notify listeners that the instant runs changed
        EventBus.getDefault().post(InstantRunChangeEvent())
    }

    companion object DefaultEntries {
        @Throws(UnsupportedEncodingException::class)
        private fun buildPipeUrl(id: Int, exe: String) = "pipe://id=$id/exe=${URLEncoder.encode(exe, "utf-8")}"

        @Throws(UnsupportedEncodingException::class)
        fun loadDefaultEntities(ctx: Context): ArrayList<InstantEntity> {
            val list = ArrayList<InstantEntity>()
            val type = ctx.getString(R.string.website)

            var entity = InstantEntity(buildPipeUrl(4, "https://www.google.com/search?q="), "Google", type)
            if (! list.contains(entity)) {
                list.add(entity)
            }

            entity = InstantEntity(buildPipeUrl(4, "https://play.google.com/store/search?q="), "Play", type)
            if (! list.contains(entity)) {
                list.add(entity)
            }

            entity = InstantEntity(buildPipeUrl(4, "https://www.amazon.com/s/field-keywords="), "Amazon", type)
            if (! list.contains(entity)) {
                list.add(entity)
            }

            return list
        }

        fun launchEditor(context: Context, exes: ArrayList<InstantEntity>?) {
            val bundle = Bundle()
            // Uses the "instantRuns" key that onViewCreated looks for; when exes is null, no extra
            // candidates are passed.
            exes?.let { bundle.putSerializable("instantRuns", it) }
            TerminalActivity.launch(context, WebsiteInstantRunFragment::class.java, bundle, 0)
        }
    }
}
