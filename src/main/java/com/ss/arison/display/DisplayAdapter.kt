package com.ss.arison.display

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.aris.open.console.Console
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.pri.PRI
import com.ss.arison.R
import com.ss.arison.views.AutoTypeTextView
import com.ss.arison.views.styledText
import indi.shinado.piping.console.base.IDisplayView
import indi.shinado.piping.pipes.core.AbsPipeManager

/**
 * The console display's list: input typed out character by character, output and dialog lines,
 * and views hosted in place, all in the console's text colour, size and typeface.
 */
class DisplayAdapter(
    context: Context,
    displayView: IDisplayView,
    console: Console,
    pipeManager: AbsPipeManager
) : BaseMultiItemQuickAdapter<DisplayItem, BaseViewHolder>(ArrayList()) {

    private var textColor = console.textColor
    private var textSize = 14
    private var typeface: Typeface? = null
    private var displayMode = 0
    private var notificationStyle = 0
    /**
     * Set by onPause; new input is then shown whole instead of being typed out.
     */
    private var paused = false

    init {
        addItemType(DisplayItem.TYPE_INPUT, R.layout.item_display_text)
        addItemType(DisplayItem.TYPE_OUTPUT, R.layout.item_display_text)
        addItemType(DisplayItem.TYPE_DIALOG, R.layout.item_display_text)
        addItemType(DisplayItem.TYPE_VIEW, R.layout.item_display_view)
    }

    override fun convert(helper: BaseViewHolder, item: DisplayItem) {
        if (!item.isText) {
            val container = helper.getView<FrameLayout>(R.id.content)
            val view = item.displayValue as View
            // Moved only when it is elsewhere, so a rebind of the same holder does not detach and
            // reattach it.
            if (view.parent !== container) {
                (view.parent as? ViewGroup)?.removeView(view)
                container.removeAllViews()
                container.addView(view)
            }
            return
        }
        val textView = helper.getView<AutoTypeTextView>(R.id.text)
        textView.setTextColor(textColor)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
        typeface?.let { textView.typeface = it }
        // Numbers count from 1, e.g. the third line reads "3  text".
        val text = if (displayMode == 1) "${helper.adapterPosition + 1}  ${textOf(item)}" else textOf(item)
        // the pipes write HTML marks (colours) and plain line breaks; plain text keeps its spaces
        val styled = if ('<' in text) styledText(text.replace("\n", "<br>")) else text
        val tag = item.tag
        // Typing out happens only on the first bind of an input with a tag and while not paused.
        if (item.itemType == DisplayItem.TYPE_INPUT && tag != null && !item.typed && !paused) {
            item.typed = true
            textView.autoType(styled, tag.option, tag.callback)
        } else {
            // Input not typed out still reports itself shown once, so whoever waits on the
            // callback goes on.
            if (item.itemType == DisplayItem.TYPE_INPUT && !item.typed) {
                item.typed = true
                tag?.callback?.onMessageDisplayed()
            }
            textView.autoType("", null)
            textView.text = styled
        }
    }

    /**
     * Input is kept as a PRI string: typed text shows its value, other heads show as a title in
     * front of it. Output lines carry their pipe's name when the notification style asks for it.
     */
    private fun textOf(item: DisplayItem): String {
        val value = item.displayValue.toString()
        return when (item.itemType) {
            DisplayItem.TYPE_INPUT -> {
                // Text that is not a PRI shows as it is.
                val pri = PRI.parse(value)
                when {
                    pri == null -> value
                    pri.head == "admin.ss.type" -> pri.value
                    else -> "${pri.head}: ${pri.value}"
                }
            }
            DisplayItem.TYPE_OUTPUT -> {
                val pipe = item.pipe
                // With a style set, e.g. "[Notes] saved"; lines without a pipe stay plain.
                if (notificationStyle != 0 && pipe != null) "[${pipe.displayName}] $value" else value
            }
            else -> value
        }
    }

    /** Removes the text lines (or everything); views taken away are told they closed. */
    fun clearItems(justText: Boolean) {
        // Views are told they closed only when everything goes; with justText they stay.
        if (!justText) data.filter { !it.isText }.forEach { it.callback?.onViewClosed() }
        // With justText only the views are kept; otherwise the list is emptied.
        setNewData(data.filter { justText && !it.isText })
    }

    /** Shows the lines of [pipe] again, as they read now. */
    fun showPipe(pipe: Pipe) {
        data.forEachIndexed { index, item ->
            if (item.pipe == pipe) notifyItemChanged(index)
        }
    }

    fun setNotificationStyle(style: Int) {
        notificationStyle = style
        notifyDataSetChanged()
    }

    /** Mode 1 is the IDE style: every line carries its line number. */
    fun setDisplayMode(mode: Int) {
        displayMode = mode
        notifyDataSetChanged()
    }

    fun setTextColor(color: Int) {
        textColor = color
        notifyDataSetChanged()
    }

    fun setTextSize(size: Int) {
        textSize = size
        notifyDataSetChanged()
    }

    fun setTypeface(typeface: Typeface) {
        this.typeface = typeface
        notifyDataSetChanged()
    }

    /** While paused, new input is shown whole instead of being typed out. */
    fun onPause() {
        paused = true
    }

    fun onResume() {
        paused = false
    }
}
