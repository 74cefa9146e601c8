package com.ss.arison.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import com.ss.aris.open.console.text.OnMessageDisplayedCallback
import com.ss.aris.open.console.text.TypingOption

/**
 * Text view that types its text as the console does: after the option's start delay one character
 * per speed ms, a pause after each line break, and the callback once the end delay has passed.
 */
class AutoTypeTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    private val handler = Handler(Looper.getMainLooper())

    fun autoType(text: String, callback: OnMessageDisplayedCallback?) {
        // Uses a default TypingOption.
        typeText(text, null, TypingOption(), callback)
    }

    fun autoType(text: CharSequence, option: TypingOption, callback: OnMessageDisplayedCallback?) {
        typeText(text, null, option, callback)
    }

    /**
     * Types [text] after [prefix] (kept as it is), replacing whatever typing was going on.
     */
    fun typeText(text: CharSequence, prefix: CharSequence?, option: TypingOption, callback: OnMessageDisplayedCallback?) {
        // Any earlier typing, and its pending completion callback, is dropped here.
        handler.removeCallbacksAndMessages(null)
        val head = prefix ?: ""
        setText(head)
        // Each call has its own counter, held by its own runnable.
        var typed = 0
        val step = object : Runnable {
            override fun run() {
                // For empty text the callback comes after startDelay plus endDelay.
                if (typed >= text.length) {
                    handler.postDelayed({ callback?.onMessageDisplayed() }, option.endDelay.toLong())
                    return
                }
                val c = text[typed++]
                // TextUtils.concat keeps the prefix's spans.
                setText(TextUtils.concat(head, text.subSequence(0, typed)))
                // A newline adds lineDelay. With speed 50 and lineDelay 300, the wait after it is
                // 350 ms.
                val delay = option.speed + if (c == '\n') option.lineDelay else 0
                handler.postDelayed(this, delay.toLong())
            }
        }
        handler.postDelayed(step, option.startDelay.toLong())
    }
}
