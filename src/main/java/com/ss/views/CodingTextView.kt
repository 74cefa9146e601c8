package com.ss.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.TextView
import kotlin.random.Random

/**
 * Text view that types its text out character by character; with a coding effect each new character
 * first flickers through random glyphs before it settles. Every form below ends by telling its listener.
 */
class CodingTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    interface OnTypeListener {
        fun onType()
    }

    interface OnFinishListener {
        fun onFinish()
    }

    fun interface OnCompleteListener {
        fun onComplete()
    }

    interface OnDoneListener {
        fun onDone()
    }

    interface TypingListener {
        fun onTypingFinished()
    }

    /** Told when the text is fully typed; each caller overrides the one it needs. */
    interface Callback {
        fun onFinished() {}
        fun onAction() {}
    }

    interface LoadingCallback {
        /** The text typed once loading is over. */
        fun finishText(): String
        fun finishListener(): OnFinishListener?
        fun isLoading(): Boolean
    }

    /**
     * [interval] ms per step, [lineDelay] ms more after a line break, [codingRounds] random glyphs
     * before each character settles, [charsPerStep] characters settled per step.
     */
    class Config(val interval: Int, val lineDelay: Int, val codingRounds: Int, val charsPerStep: Int)

    /** [interval] ms per glyph, [rounds] random glyphs before each character settles. */
    class Effect(val interval: Int, val rounds: Int) {
        companion object {
            @JvmStatic
            fun defaultEffect() = Effect(25, 3)
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    /** Bumped by every new typing, so steps of an earlier one stop. */
    private var generation = 0

    fun typeText(text: String, speed: Int, typeListener: OnTypeListener?, finishListener: OnFinishListener?) {
        type(text, Config(speed, 0, 0, 1), { typeListener?.onType() }) { finishListener?.onFinish() }
    }

    fun typeText(text: String, config: Config, listener: OnDoneListener?) {
        type(text, config) { listener?.onDone() }
    }

    fun typeText(text: String, callback: Callback) {
        type(text, Config(defaultSpeed(), 0, 0, 1)) {
            callback.onFinished()
            callback.onAction()
        }
    }

    fun typeText(text: String, then: () -> Unit) {
        type(text, Config(defaultSpeed(), 0, 0, 1), onEnd = then)
    }

    fun startTyping(text: String, then: () -> Unit = {}) {
        type(text, Config(defaultSpeed(), 0, 0, 1), onEnd = then)
    }

    fun startTyping(text: String, listener: TypingListener) {
        startTyping(text) { listener.onTypingFinished() }
    }

    fun startCoding(text: String, then: () -> Unit = {}) {
        animateText(text, Effect.defaultEffect(), then)
    }

    fun startCoding(text: String, listener: OnFinishListener) {
        startCoding(text) { listener.onFinish() }
    }

    fun animateText(text: String) {
        animateText(text, Effect.defaultEffect()) {}
    }

    fun animateText(text: String, effect: Effect, callback: Callback) {
        animateText(text, effect) {
            callback.onFinished()
            callback.onAction()
        }
    }

    fun displayText(text: String, listener: OnCompleteListener) {
        animateText(text, Effect.defaultEffect()) { listener.onComplete() }
    }

    /**
     * Cycles dots after the present text while the callback says it is loading, then types its
     * finish text and tells its finish listener.
     */
    fun startLoading(callback: LoadingCallback) {
        val run = ++generation
        val base = text.toString()
        var dots = 0
        val step = object : Runnable {
            override fun run() {
                if (run != generation) return
                if (callback.isLoading()) {
                    dots = dots % 3 + 1
                    text = base + ".".repeat(dots)
                    handler.postDelayed(this, LOADING_INTERVAL)
                } else {
                    startTyping(callback.finishText()) { callback.finishListener()?.onFinish() }
                }
            }
        }
        step.run()
    }

    /** Stops any typing and empties the view. */
    fun reset() {
        generation++
        handler.removeCallbacksAndMessages(null)
        text = ""
    }

    private fun animateText(text: String, effect: Effect, then: () -> Unit) {
        type(text, Config(effect.interval, 0, effect.rounds, 1), onEnd = then)
    }

    private fun type(full: String, config: Config, onEach: () -> Unit = {}, onEnd: () -> Unit) {
        val run = ++generation
        var typed = 0
        var round = 0
        text = ""
        val step = object : Runnable {
            override fun run() {
                if (run != generation) return
                if (typed >= full.length) {
                    text = full
                    onEnd()
                    return
                }
                if (round < config.codingRounds && !full[typed].isWhitespace()) {
                    round++
                    text = full.substring(0, typed) + GLYPHS[Random.nextInt(GLYPHS.length)]
                    handler.postDelayed(this, config.interval.toLong())
                    return
                }
                round = 0
                val end = minOf(full.length, typed + maxOf(1, config.charsPerStep))
                val lineBreak = full.substring(typed, end).contains('\n')
                typed = end
                text = full.substring(0, typed)
                onEach()
                handler.postDelayed(this, config.interval.toLong() + if (lineBreak) config.lineDelay else 0)
            }
        }
        step.run()
    }

    companion object {
        private const val GLYPHS = "abcdefghijklmnopqrstuvwxyz0123456789#$%&*+=<>/"
        private const val LOADING_INTERVAL = 400L

        @JvmStatic
        fun defaultSpeed() = 40
    }
}
