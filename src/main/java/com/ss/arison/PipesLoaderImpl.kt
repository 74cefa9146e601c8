package com.ss.arison

import com.ss.aris.open.pipes.BasePipe
import indi.shinado.piping.pipes.IPipesLoader
import indi.shinado.piping.pipes.impl.action.AliCodePipe
import indi.shinado.piping.pipes.impl.manage.DockPipe
import indi.shinado.piping.pipes.impl.search.applications.ApplicationPipe

/**
 * The launcher's pipes, each under the id its callers use: 2 apps, 18 the dock's aliases, 85 alicode (fixed in its class).
 */
class PipesLoaderImpl : IPipesLoader {

    override fun load(): List<BasePipe> = listOf(
        ApplicationPipe(2),
        DockPipe(18),
        AliCodePipe()
    )
}
