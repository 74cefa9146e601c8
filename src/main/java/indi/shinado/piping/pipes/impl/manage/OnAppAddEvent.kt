package indi.shinado.piping.pipes.impl.manage

import com.ss.aris.open.pipes.entity.Pipe

/** Posted when an alias is added to the folder. */
class OnAppAddEvent(val pipe: Pipe?)
