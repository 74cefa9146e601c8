package com.ss.arison

import com.ss.aris.open.pipes.BasePipe
import com.ss.arison.note.NotePipe
import com.ss.arison.pipes.encrypt.EncryptPipe
import com.ss.arison.plugins.PluginsPipe
import com.ss.arison.tutorial.AddNewWindowPipe
import indi.shinado.piping.pipes.IPipesLoader
import indi.shinado.piping.pipes.core.PipeManager
import indi.shinado.piping.pipes.impl.action.AliCodePipe
import indi.shinado.piping.pipes.impl.action.CarModePipe
import indi.shinado.piping.pipes.impl.action.RateUsPipe
import indi.shinado.piping.pipes.impl.action.memory.MemoryPipe
import indi.shinado.piping.pipes.impl.action.text.InstantRunPipe
import indi.shinado.piping.pipes.impl.action.text.WebsitePipe
import indi.shinado.piping.pipes.impl.directory.SimpleDirectoryPipe
import indi.shinado.piping.pipes.impl.manage.DockPipe
import indi.shinado.piping.pipes.impl.recording.RecordingPipe
import indi.shinado.piping.pipes.impl.search.applications.ApplicationPipe
import indi.shinado.piping.pipes.impl.talk.ChatPipe

/**
 * The launcher's pipes, each under the id its callers use: 2 apps, 4 websites (the instant runs'
 * scripts), 5 the instant runs, 18 the dock's aliases,
 * 58 the plugins ("?widgetId=N"), 84 recording and 85 alicode (fixed in their classes); the typed
 * commands nothing calls by id take 60-66, the new-window picker 67.
 */
class PipesLoaderImpl : IPipesLoader {

    /**
     * A new pipe needs an id not yet used here nor listed in the class comment.
     */
    override fun load(): List<BasePipe> = listOf(
        ApplicationPipe(2),
        WebsitePipe(4),
        InstantRunPipe(5),
        DockPipe(PipeManager.ALIAS_ID),
        PluginsPipe(58),
        AddNewWindowPipe(67),
        NotePipe(60),
        EncryptPipe(61),
        MemoryPipe(62),
        ChatPipe(63),
        SimpleDirectoryPipe(64),
        CarModePipe(65),
        RateUsPipe(66),
        RecordingPipe(),
        AliCodePipe()
    )
}
