package indi.shinado.piping.pipes.system

import com.ss.aris.open.pipes.entity.Pipe

/** An app was installed (flag 2) or removed (flag 1); [app] is its item. */
class AppInstallChangeEvent(val flag: Int, val app: Pipe)
