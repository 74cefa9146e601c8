/*
 * Sets up what the console tests share: an activity with a full-screen FrameLayout, a HostConsole
 * that records overlay requests and can reroute display output, and a PipeManager loaded with the
 * standard pipes plus EchoPipe. The ActiveAndroid database is initialized before the manager is
 * built.
 */
package com.ss.arison.console

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.activeandroid.ActiveAndroid
import com.ss.aris.open.console.UtilityConsole
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.Overlay
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.action.SimpleActionPipe
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.arison.PipesLoaderImpl
import indi.shinado.piping.pipes.core.PipeManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

/** A pipe that answers with two lines of output. */
class EchoPipe : SimpleActionPipe(901) {
    override fun doExecute(pipe: Pipe?, callback: BasePipe.OutputCallback?) {
        // Both lines come as one output string split by a newline.
        callback?.onOutput("echo: first\necho: second")
    }

    override fun getDisplayName() = "echo"
}

/** The engine's console, with the overlays it is asked for kept. */
class HostConsole(activity: Activity) : UtilityConsole(activity) {
    val overlays = mutableListOf<Triple<View, Pipe, AdvanceConsole.ViewEventCallback>>()
    var output: ((String) -> Unit)? = null

    override fun display(output: String) {
        // Output goes to the hook when one is set; only when there is no hook does the base
        // console display it.
        this.output?.invoke(output) ?: super.display(output)
    }

    override fun displayOverlay(view: View, pipe: Pipe, x: Int, y: Int, callback: AdvanceConsole.ViewEventCallback): Overlay? {
        overlays += Triple(view, pipe, callback)
        // Returning null means no Overlay object is handed back to the caller.
        return null
    }
}

/** A plain activity with a full-screen container, and the engine's pipe manager over [console]. */
class ConsoleTestHost {
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val container = FrameLayout(activity).also { activity.setContentView(it) }
    val console = HostConsole(activity)
    val manager: PipeManager

    init {
        ActiveAndroid.initialize(activity.application)
        manager = PipeManager(activity, console)
        // The loader adds EchoPipe, id 901, to PipesLoaderImpl's pipes, so a search for echo can
        // find it.
        manager.load { PipesLoaderImpl().load() + EchoPipe() }
    }

    /**
     * Defaults to five seconds of simulated time.
     */
    fun idle(ms: Long = 5000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
