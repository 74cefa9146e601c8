package com.ss.arison.display

import android.view.View
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.Overlay
import com.ss.aris.open.console.text.AutoTypeTag
import com.ss.aris.open.pipes.entity.Pipe
import indi.shinado.piping.console.base.DialogMessage

/**
 * One entry of the console display: typed input (a PRI string typed out with its tag), a pipe's
 * output line, a dialog message, or a view shown in the console.
 */
class DisplayItem private constructor(
    private val type: Int,
    val displayValue: Any,
    val pipe: Pipe? = null,
    val tag: AutoTypeTag? = null,
    val callback: AdvanceConsole.ViewEventCallback? = null
) : MultiItemEntity {

    /** Set once the input has been typed out, so a rebind shows it whole. */
    var typed = false

    /**
     * Only the message text is kept.
     */
    constructor(message: DialogMessage) : this(TYPE_DIALOG, message.message)
    constructor(input: String, tag: AutoTypeTag) : this(TYPE_INPUT, input, tag = tag)
    constructor(message: String, pipe: Pipe) : this(TYPE_OUTPUT, message, pipe)
    constructor(view: View, callback: AdvanceConsole.ViewEventCallback) : this(TYPE_VIEW, view, callback = callback)
    /**
     * A displayable that is a View is hosted as a view; anything else shows its text as a dialog
     * line.
     */
    constructor(view: Overlay.IDisplayable, callback: AdvanceConsole.ViewEventCallback) :
            this(if (view is View) TYPE_VIEW else TYPE_DIALOG, if (view is View) view else view.toString(), callback = callback)

    override fun getItemType(): Int = type

    /**
     * Everything except a hosted view is drawn as a text line.
     */
    val isText: Boolean get() = type != TYPE_VIEW

    companion object {
        /**
         * These are the item types the adapter maps to layouts; all text types share one layout.
         */
        const val TYPE_INPUT = 0
        const val TYPE_OUTPUT = 1
        const val TYPE_DIALOG = 2
        const val TYPE_VIEW = 3
    }
}
