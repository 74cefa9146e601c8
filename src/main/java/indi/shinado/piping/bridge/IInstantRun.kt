package indi.shinado.piping.bridge

import indi.shinado.piping.pipes.impl.action.text.InstantEntity

/** A console whose pipes can be offered as instant runs. */
interface IInstantRun {
    fun getInstantRunnable(): ArrayList<InstantEntity>

    fun updateInstantRuns()
}
