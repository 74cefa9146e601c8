/*
 * Action pipe that, when run, opens a fixed deep link through WebsiteUtil. It ignores the pipe and
 * the callback, and shows "alicode" as its display name.
 */
package indi.shinado.piping.pipes.impl.action

import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.action.SimpleActionPipe
import com.ss.aris.open.pipes.entity.Pipe

import indi.shinado.piping.utils.WebsiteUtil

class AliCodePipe : SimpleActionPipe(85) {
    override fun doExecute(pipe: Pipe?, callback: BasePipe.OutputCallback?) {
        WebsiteUtil.start(context, "alipays://platformapi/startapp?appId=20000123")
    }

    override fun getDisplayName(): String {
        return "alicode"
    }
}
