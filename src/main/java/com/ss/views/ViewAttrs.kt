package com.ss.views

/**
 * The styleable attributes the views read, each standing for the R.styleable entry of the same name.
 */
object ViewAttrs {
    @JvmField val ProgressLineView: IntArray = R.styleable.ProgressLineView
    @JvmField val ProgressLineView_bColor: Int = R.styleable.ProgressLineView_bColor
    @JvmField val TerminalLineView: IntArray = R.styleable.TerminalLineView
    @JvmField val TerminalLineView_tOrientation: Int = R.styleable.TerminalLineView_tOrientation
    @JvmField val TerminalLineView_tColor: Int = R.styleable.TerminalLineView_tColor
}
