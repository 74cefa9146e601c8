/*
 * A UtilityConsole for tests that records what it is asked to show instead of drawing it. Tests
 * read the public fields and drive the saved input and result callbacks by hand. Permission
 * requests are answered at once with the grant flag given at construction. Result requests only
 * keep the callback until a test calls it.
 */
package indi.shinado.piping.pipes.impl

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.console.CharacterInputCallback
import com.ss.aris.open.console.SingleLineInputCallback
import com.ss.aris.open.console.UtilityConsole
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.Overlay
import com.ss.aris.open.console.impl.PermissionCallback
import com.ss.aris.open.console.impl.ResultCallback
import com.ss.aris.open.pipes.entity.Pipe

/**
 * The headless console with the parts a typed command talks to: typed text, waiting input, results,
 * permission and result requests, and overlays shown on the host activity.
 */
class HostConsole(private val host: Activity, private val grant: Boolean = true) : UtilityConsole(host) {
    val typed = ArrayList<String>()
    val results = ArrayList<Pipe>()
    val overlays = ArrayList<View>()
    var characterInput: CharacterInputCallback? = null
    var lineInput: SingleLineInputCallback? = null
    var askedPermissions: List<String> = emptyList()
    var requested: Intent? = null
    var onResult: ResultCallback? = null
    var overlayEvents: AdvanceConsole.ViewEventCallback? = null

    override fun input(input: String) { typed += input }
    override fun execute(pipe: Pipe) = pipe.startExecution()
    /**
     * Each call replaces the previous results and drops nulls, so an index always refers to the
     * latest display.
     */
    override fun displayResults(vararg pipes: Pipe?) { results.clear(); pipes.filterNotNullTo(results) }
    /**
     * Only the latest callback is kept; a new wait overwrites the old one.
     */
    override fun waitForCharacterInput(callback: CharacterInputCallback) { characterInput = callback }
    override fun waitForSingleLineInput(callback: SingleLineInputCallback, singleQuery: Boolean) { lineInput = callback }

    override fun requestPermission(permissions: Array<String>, callback: PermissionCallback) {
        askedPermissions = permissions.toList()
        // Answers synchronously, so the pipe continues inside requestPermission itself; the second
        // argument is always false.
        callback.onPermissionResult(grant, false)
    }

    override fun requestResult(intent: Intent, callback: ResultCallback) {
        requested = intent
        onResult = callback
    }

    override fun displayOverlay(view: View, pipe: Pipe?, w: Int, h: Int, callback: AdvanceConsole.ViewEventCallback?): Overlay {
        // Added straight onto the host's content with the requested width and height.
        host.addContentView(view, ViewGroup.LayoutParams(w, h))
        overlays += view
        overlayEvents = callback
        return object : Overlay {
            override fun dismiss(then: () -> Unit) {
                (view.parent as ViewGroup).removeView(view)
                overlays -= view
                then()
            }
        }
    }
}
