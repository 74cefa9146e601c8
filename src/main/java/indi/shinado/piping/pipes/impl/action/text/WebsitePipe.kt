package indi.shinado.piping.pipes.impl.action.text

import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.entity.Instruction
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.search.translator.AbsTranslator
import indi.shinado.piping.utils.WebsiteUtil
import java.net.URLEncoder

/**
 * Pipe 4: a website, named by scripts with its address (pipe://id=4/exe=<url>); a text handed to
 * it is appended, encoded, as the search term.
 */
class WebsitePipe(id: Int) : BasePipe(id) {

    override fun load(translator: AbsTranslator?, listener: OnItemsLoadedListener?, timestamp: Int) {
        listener?.onItemsLoaded(this, timestamp)
    }

    /**
     * Gives nothing for typed text; its items come from scripts.
     */
    override fun getResults(instruction: Instruction): Collection<Pipe> = emptyList()

    override fun execute(pipe: Pipe) = WebsiteUtil.start(context, pipe.executable)

    override fun acceptInput(pipe: Pipe, input: String, previous: Pipe.PreviousPipes?, callback: OutputCallback?) =
        WebsiteUtil.start(context, pipe.executable + URLEncoder.encode(input, "utf-8"))

    override fun getOutput(pipe: Pipe, callback: OutputCallback?) {}
}
