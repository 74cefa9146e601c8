package indi.shinado.piping.pipes.impl.action.text

import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.entity.Instruction
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.search.translator.AbsTranslator

/**
 * Pipe 5: the stored instant runs, offered on any typed text after the pipes the text names, in
 * their stored order. Running one hands the typed text to the entry's script (a website: pipe 4).
 * refresh() reads the stored entries again (IInstantRun.updateInstantRuns).
 */
class InstantRunPipe(id: Int) : BasePipe(id) {

    private var entries: List<InstantEntity> = emptyList()
    private var typed = ""

    override fun load(translator: AbsTranslator?, listener: OnItemsLoadedListener?, timestamp: Int) {
        refresh()
        listener?.onItemsLoaded(this, timestamp)
    }

    override fun refresh() {
        entries = InstantRunFactory.getInstantRun()
    }

    override fun getResults(instruction: Instruction): Collection<Pipe> {
        // Kept for execute, which runs the chosen entry on the text of the latest search.
        typed = instruction.input.trim()
        // name matches rank 0..3; the entries follow them
        return entries.mapIndexed { i, entry ->
            Pipe(id, entry.name ?: "", entry.executable ?: "").apply {
                basePipe = this@InstantRunPipe
                // The first entry gets 4 and the third gets 6.
                keyIndex = 4 + i
            }
        }
    }

    /**
     * Uses the text from the most recent getResults call.
     */
    override fun execute(pipe: Pipe) = acceptInput(pipe, typed, pipe.previous, consoleCallback)

    override fun acceptInput(pipe: Pipe, input: String, previous: Pipe.PreviousPipes?, callback: OutputCallback?) {
        // Nothing happens when the script names no loaded pipe.
        val target = pipeManager.getPipeByScript(pipe.executable) ?: return
        target.basePipe.acceptInput(target, input, previous, callback)
    }

    override fun getOutput(pipe: Pipe, callback: OutputCallback?) {}
}
