package run

import testing.installApp
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.berris.home.Home
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The README's start command (the host's part only): starts the program as Android would (the
 * application, then Home, which runs the launcher through the loader), puts a few apps on the
 * device, types each line of the input file (-Dinput=FILE) on the launcher's own keyboard and
 * presses enter, prints the console's text after each line, and saves a screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen, with room for the console between the widget and the keyboard
class StartCommand {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs every main-thread task that falls due within the next ms of emulated time, so delayed
     * posts fire without real waiting.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Depth-first with a parent before its children, so the list follows the view tree's order,
     * and so do the console's lines.
     */
    private fun <T : View> all(root: View, type: Class<T>): List<T> {
        val found = ArrayList<T>()
        if (type.isInstance(root)) found += type.cast(root)!!
        if (root is ViewGroup) for (i in 0 until root.childCount) found += all(root.getChildAt(i), type)
        return found
    }

    /**
     * Only a visible view with a click listener counts as a key, so a hidden keyboard page or a
     * plain label with the same text is never matched.
     */
    private fun keyboardKey(root: View, label: String): View? =
        all(root, TextView::class.java).firstOrNull { it.isShown && it.text.toString() == label && it.hasOnClickListeners() }

    /** Taps the keys of the launcher's own keyboard, switching to symbols and back as needed. */
    private fun type(root: View, line: String) {
        // Only lowercase letter keys are looked up, so capitals are typed as small letters.
        for (c in line.lowercase()) {
            val label = if (c == ' ') "space" else c.toString()
            var key = keyboardKey(root, label)
            if (key == null) {
                // Tries one page switch, to symbols if "123" is shown and otherwise back to
                // letters. A character found on neither page is reported and skipped.
                keyboardKey(root, "123")?.performClick() ?: keyboardKey(root, "abc")?.performClick()
                idle(50)
                key = keyboardKey(root, label)
            }
            key?.performClick() ?: println("[host] no key for '$c'")
            idle(50)
        }
        // Without an "enter" key the line stays typed but is never submitted, and nothing is
        // printed.
        keyboardKey(root, "enter")?.performClick()
    }


    /** The text the screen shows, less the keyboard and the app drawer. */
    private fun consoleText(root: View): String {
        // A layout without one of these ids gives null, which is dropped.
        val skip = listOf(com.ss.arison.R.id.keyboard_container, com.ss.arison.R.id.drawer).mapNotNull { root.findViewById<View>(it) }
        fun inside(v: View): Boolean {
            var p: Any? = v
            // Climbs until the parent is no longer a View, which is the window's root.
            while (p is View) { if (p in skip) return true; p = p.parent }
            return false
        }
        return all(root, TextView::class.java).filter { it.isShown && it.text.isNotBlank() && !inside(it) }
                .joinToString("\n") { it.text.toString() }
    }

    @Test
    fun run() {
        installApp(app, "org.example.maps", "Maps")
        installApp(app, "org.example.mailbox", "Mail Box")
        installApp(app, "org.example.camera", "Camera")

        val controller = Robolectric.buildActivity(Home::class.java).setup()
        val home = controller.get()
        // Gives Home's start-up 8 seconds of emulated time before any view is searched.
        idle(8000)
        val root = home.window.decorView

        // a tap on the input line brings the keyboard up in place of the dock, as a user opens it
        if (keyboardKey(root, "enter") == null) root.findViewById<View>(com.ss.arison.R.id.inputDisplayArea)?.performClick()
        idle(1000)

        // the lines a user would type: one per line of -Dinput=FILE (the command's standard input, saved)
        val lines = System.getProperty("input")?.let { File(it).readLines() } ?: emptyList()
        for (line in lines) {
            println("> $line")
            type(root, line)
            idle(3000)
            // Each call takes one started intent off the queue. A second start from the same line
            // prints after the next line.
            shadowOf(home).nextStartedActivity?.let { println("[host] started: ${it.component ?: it.action}") }
            println(consoleText(root))
        }

        root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
        // createBitmap throws if the window was never laid out and its width or height is 0.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // This path is relative to the working directory the test runs in.
        val out = File("target/screenshots/terminal-home.png").absoluteFile
        out.parentFile.mkdirs()
        // PNG is lossless, so the quality of 100 has no effect.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[host] screenshot: ${out.path}")
    }
}
