package com.ss.arison.dock

import android.view.View

import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.ITab
import com.ss.aris.open.pipes.entity.Pipe

/**
 * Dock that hosts console tabs.
 */
interface ConsoleDockView : DockView {

    fun setBackgroundColor2(color: Int)
    fun attachConsole(console: AdvanceConsole)
    fun setTabIndex(i: Int)
    fun createTab(v: View, pipe: Pipe): ITab?
    /**
     * Despite its name, pointF is a plain Int.
     */
    fun setTabSize(pointF: Int)
    fun setTabColor(color: Int)
}
