/*
 * Returns each theme query unchanged; the store passes it for load-more server fetches.
 */
package com.ss.berris.themes

import indi.shinado.piping.saas.ISQuery

internal object LocalQueryPassthrough : (ISQuery) -> ISQuery {
    override fun invoke(p1: ISQuery): ISQuery = passThrough(p1)
    fun passThrough(it: ISQuery): ISQuery = it
}
