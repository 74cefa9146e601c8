package indi.shinado.piping.pipes.impl.manage

import com.ss.aris.open.pipes.entity.Pipe

/** Posted when an alias is removed from the folder. */
class OnAppRemoveEvent(val pipe: Pipe?)
