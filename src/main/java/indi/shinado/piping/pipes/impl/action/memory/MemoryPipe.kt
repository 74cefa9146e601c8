/*
 * When run with no parameters, the pipe shows a memory overlay: it inflates the layout, has a
 * StatusPresenter draw into its line chart, and auto-types an analysis message. Once that message
 * is typed, the terminal view appears and then a blinking element. Tapping the blinking element
 * types a cleaning message and asks the presenter to clean. When cleaning finishes, the pipe types
 * a cleared message and then posts LaunchInfo("memory") on the default EventBus. Closing the
 * overlay stops the presenter.
 */
package indi.shinado.piping.pipes.impl.action.memory

import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.text.OnMessageDisplayedCallback
import com.ss.aris.open.console.text.TypingOption
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.action.OverlayPipe
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.arison.R
import com.ss.arison.presenter.StatusPresenter
import com.ss.arison.views.AutoTypeTextView
import com.ss.berris.LaunchInfo
import com.ss.berris.analytics.Analytics
import com.ss.views.TerminalConsoleView
import androidx.core.graphics.ColorUtils
import lecho.lib.hellocharts.view.LineChartView
import org.greenrobot.eventbus.EventBus

class MemoryPipe : OverlayPipe {
    constructor(id: Int): super(id)

    override fun onParamsEmpty(rs: Pipe, callback: BasePipe.OutputCallback) {
        Analytics.logEvent(context, "memory", "display")

        val view = LayoutInflater.from(context).inflate(R.layout.layout_memory, null, false)

        val chartView = view.findViewById<LineChartView>(R.id.lineChartView)
        val presenter = StatusPresenter(context, chartView)

        // The theme tint is applied only when the console implements ITextureAris. Otherwise the
        // layout keeps its own background and the presenter keeps its own line colour.
        console.let {
            if (it is ITextureAris){
                val color = configurations.getTextColor(
                        ITextureAris.ColorType.THEME,
                        it.getDefaultTextColor(ITextureAris.ColorType.THEME)
                )

                // An alpha of 0x40 is 64 of 255, so the background is the theme colour at about
                // 25% opacity.
                view.setBackgroundColor(ColorUtils.setAlphaComponent(color,0x40))

                // This colour is assigned before presenter.setup() runs below.
                presenter.lineColor = color
            }
        }

        val memoryTv = view.findViewById<AutoTypeTextView>(R.id.memory_tv)
        // The callback fires only after the analysis text has finished typing, and it starts the
        // terminal and blink sequence.
        memoryTv.autoType(context.getString(R.string.memory_analysis),
                TypingOption(50,1000,100,200),
                TypingFinishedCallback(view, memoryTv, presenter))

        presenter.setup()

        presenter.start()

        // Focus changes are ignored. Closing the overlay stops the presenter that was started
        // above, and true is handed back to the console.
        val closeCallback = object : AdvanceConsole.ViewEventCallback{
            override fun onFocusChange(hasFocus: Boolean) {

            }

            override fun onViewClosed(): Boolean {
                presenter.stop()
                return true
            }
        }

        // The `as` cast throws if the console is not an AdvanceConsole, so this pipe needs that
        // console type.
        console.let {
            (it as AdvanceConsole).displayOverlay(view, rs, 280, 200, closeCallback)
        }
    }

    override fun getDisplayName(): String {
        return "memory"
    }

    /**
     * It is an inner class so that its nested listeners can reach the pipe's context for strings
     * and analytics.
     */
    inner class TypingFinishedCallback(private val root: View, private val typingView: AutoTypeTextView, private val presenter: StatusPresenter) : OnMessageDisplayedCallback {

        override fun onMessageDisplayed() {
            val terminalView = root.findViewById<TerminalConsoleView>(R.id.terminalConsoleView)
            // BlingStarter is passed as the function that show() calls.
            terminalView.show(true, BlingStarter(terminalView))
        }

        inner class BlingStarter(private val terminalView: TerminalConsoleView) : () -> Unit {

            override fun invoke() {
                startBling()
            }

            private fun startBling() {
                val animation = AlphaAnimation(1f, 0f)
                animation.interpolator = AccelerateInterpolator()
                animation.duration = 500
                animation.repeatMode = Animation.REVERSE
                // A repeat count of -1 equals Animation.INFINITE. With REVERSE, alpha runs 1→0
                // over 500 ms and then back again, endlessly, until clearAnimation is called.
                animation.repeatCount = -1

                val bling = root.findViewById<View>(R.id.bling)
                bling.visibility = View.VISIBLE
                bling.startAnimation(animation)

                bling.setOnClickListener(CleanClickListener(bling))
            }

            private inner class CleanClickListener(private val bling: View) : View.OnClickListener {

                override fun onClick(v: View) {
                    Analytics.logEvent(context, "memory", "clean")
                    terminalView.visibility = View.GONE
                    // The animation is cleared before hiding so the endless repeat does not keep
                    // running on a gone view.
                    bling.clearAnimation()
                    bling.visibility = View.GONE
                    // The callback is empty, so nothing follows the cleaning text. The next step
                    // comes from presenter.clean.
                    typingView.autoType(context.getString(R.string.memory_cleaning), TypingOption(50, 0,100, 200), OnMessageDisplayedCallback { })

                    presenter.clean(CleanDoneCallback())
                }

                private inner class CleanDoneCallback : StatusPresenter.Callback {

                    override fun onCleaned() {
                        // Once the cleared text has been typed, the shared poster publishes the
                        // launch event.
                        typingView.autoType(context.getString(R.string.memory_cleared), TypingOption(50, 0,100, 200), MemoryEventPoster.instance)
                    }
                }
            }
        }

    }

    /**
     * It holds no state, so a single companion instance is reused for every cleared message.
     */
    internal class MemoryEventPoster : OnMessageDisplayedCallback {

        override fun onMessageDisplayed() {
            EventBus.getDefault().post(LaunchInfo("memory"
            ))
        }

        companion object {
            val instance = MemoryEventPoster()
        }
    }

    override fun resolveDefaultIcon(pipe: Pipe): Int {
        return R.drawable.ic_p_memory
    }
}
