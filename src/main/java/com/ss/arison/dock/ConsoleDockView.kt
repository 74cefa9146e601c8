/*
 * Extends the DockView contract with a console to attach, per-pipe tab creation, and setters for
 * launch, hit, coin and rank counts; createTab may return null.
 */
package com.ss.arison.dock

import android.view.View

import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.ITab
import com.ss.aris.open.pipes.entity.Pipe

interface ConsoleDockView : DockView {

    fun setLaunchCount(launches: Int)
    fun attachConsole(console: AdvanceConsole)
    fun setHitCount(hits: Int)
    fun createTab(v: View, pipe: Pipe): ITab?
    fun setCoinCount(coins: Int)
    fun setRank(rank: Int)
}
