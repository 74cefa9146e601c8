package com.ss.arison.pipes.coding

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

/**
 * A screen of code being typed: a few characters per step, the newest lines at the bottom, and when
 * the code is done it starts over, until paused or released.
 */
class CodingView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    /**
     * All steps run on the main thread, so the state below is only touched there.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var code = DEFAULT_CODE
    private var charsPerStep = 3
    private var position = 0
    /**
     * Release clears running and pause sets paused. A resume after release therefore schedules
     * nothing until start is called again.
     */
    private var running = false
    private var paused = false

    private val step = object : Runnable {
        override fun run() {
            // A step that was already queued before pause or release ends here and does not repost
            // itself.
            if (!running || paused) return
            if (position >= code.length) {
                // The finished code stays a moment, then typing starts over.
                position = 0
                handler.postDelayed(this, RESTART_DELAY)
                return
            }
            // The last step types only what is left. With 10 characters at 3 a step, position goes
            // 3, 6, 9, 10, and the next step restarts.
            position = minOf(code.length, position + charsPerStep)
            text = code.substring(lastLinesStart(), position)
            handler.postDelayed(this, STEP_INTERVAL)
        }
    }

    init {
        // Bottom gravity keeps the newest line on the bottom edge as older lines scroll off the
        // top.
        gravity = Gravity.BOTTOM or Gravity.START
    }

    /** Types [text] over and over, [speed] characters a step. */
    fun startCoding(text: String, speed: Int) {
        code = text
        // A speed of zero or less is raised to 1, so typing always advances.
        charsPerStep = maxOf(1, speed)
        reset()
        start()
    }

    fun start() {
        running = true
        schedule()
    }

    fun pause() {
        paused = true
        handler.removeCallbacks(step)
    }

    fun resume() {
        paused = false
        schedule()
    }

    /** Stops typing until the next start. */
    fun release() {
        running = false
        handler.removeCallbacks(step)
    }

    /** Empties the screen; typing, if running, begins the code again. */
    fun reset() {
        position = 0
        text = ""
    }

    private fun schedule() {
        // Removing the step first keeps at most one step queued, so repeated start or resume calls
        // do not speed typing up.
        handler.removeCallbacks(step)
        if (running && !paused) handler.postDelayed(step, STEP_INTERVAL)
    }

    /** Where the last [MAX_LINES] typed lines begin. */
    private fun lastLinesStart(): Int {
        var start = position
        var lines = 0
        while (start > 0) {
            // The scan stops just after the MAX_LINES-th newline back, so the shown text spans at
            // most MAX_LINES lines, the last one partly typed.
            if (code[start - 1] == '\n' && ++lines >= MAX_LINES) break
            start--
        }
        return start
    }

    companion object {
        private const val STEP_INTERVAL = 60L
        private const val RESTART_DELAY = 1500L
        private const val MAX_LINES = 30
        private val DEFAULT_CODE = """
            |import sys.security.crypto
            |
            |def encrypt(block, key):
            |    state = expand(key)
            |    for round in range(14):
            |        block = substitute(block)
            |        block = shift_rows(block)
            |        block = mix(block, state[round])
            |    return block
            |
            |for sector in disk.sectors():
            |    sector.write(encrypt(sector.read(), master_key))
            |    log("sector %d sealed" % sector.id)
            |""".trimMargin()
    }
}
