/*
 * Runs the pipe engine over two installed apps. setUp initializes the ActiveAndroid database,
 * installs Mail Box and Maps, and loads PipesLoaderImpl's pipes into a PipeManager with a
 * UtilityConsole. The tests reach pipes by script, by typed search, through the dock's aliases and
 * through the console, then check the activity each one starts. startedComponent takes the next
 * started activity off the application shadow, so each call sees a newer start.
 */
package com.ss.aris.open

import testing.installApp
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import com.activeandroid.ActiveAndroid
import com.ss.aris.open.console.UtilityConsole
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.impl.DockManager
import com.ss.aris.open.pipes.impl.ScriptConvertor
import com.ss.aris.open.pipes.pri.PRI
import com.ss.arison.PipesLoaderImpl
import indi.shinado.piping.pipes.core.PipeManager
import indi.shinado.piping.pipes.impl.manage.AliasPipe
import indi.shinado.piping.pipes.impl.manage.ScriptEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EngineTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var manager: PipeManager

    private fun startedComponent(): ComponentName? = shadowOf(app).nextStartedActivity?.component

    @Before
    fun setUp() {
        ActiveAndroid.initialize(app)
        installApp(app, "org.example.mailbox", "Mail Box")
        installApp(app, "org.example.maps", "Maps")
        manager = PipeManager(app, UtilityConsole(app))
        manager.load(PipesLoaderImpl())
    }

    @Test
    fun scriptBuiltWithPriRunsTheNamedPipeWithItsExecutable() {
        // PRI builds a script naming pipe id 2 with the Maps package as executable, which must
        // start org.example.maps.Main.
        val script = PRI("pipe").addId(2).addExecutable("org.example.maps").toString()
        manager.getPipeByScript(script)!!.startExecution()
        assertEquals(ComponentName("org.example.maps", "org.example.maps.Main"), startedComponent())
        // No pipe has id 99, so the script resolves to null.
        assertNull(manager.getPipeByScript("pipe://id=99/exe=x"))
    }

    @Test
    fun typedTextFindsTheInstalledAppAndRunsIt() {
        // the chat pipe offers "Agent@<text>" for any text too; the apps are pipe 2's results
        val found = manager.search("mail").filter { it.id == 2 }
        assertEquals(listOf("Mail Box"), found.map { it.displayName })
        manager.execute(found.first())
        assertEquals(ComponentName("org.example.mailbox", "org.example.mailbox.Main"), startedComponent())
        // closest match first: "ma" starts both names; equal ranks fall back to the name
        assertEquals(listOf("Mail Box", "Maps"), manager.search("ma").filter { it.id == 2 }.map { it.displayName })
    }

    @Test
    fun dockKeepsSavedAliasesOnceInTheirOrder() {
        // Pipe 2's full list holds the installed apps as pipes.
        val apps = manager.getBasePipeById(2).all
        val maps = apps.first { it.displayName == "Maps" }
        val mail = apps.first { it.displayName == "Mail Box" }
        val dock = DockManager(app)
        dock.add(maps)
        dock.add(mail)
        // Maps is added twice, yet the alias list holds it once.
        dock.add(maps)
        // Updating Mail's script entry with -1 is what puts Mail Box ahead of Maps below, though
        // Maps was added first.
        ScriptEntity.update(ScriptConvertor.getScript(mail), -1)

        // start() runs before the alias pipe, id 18, is read, so the dock's saved entries are in
        // it.
        manager.start()
        val aliases: List<Pipe> = (manager.getBasePipeById(18) as AliasPipe).all
        assertEquals(listOf("Mail Box", "Maps"), aliases.map { it.displayName })
        aliases.first().startExecution()
        assertEquals(ComponentName("org.example.mailbox", "org.example.mailbox.Main"), startedComponent())
    }

    @Test
    fun utilityConsoleSharesShareScriptsAndToastsOtherText() {
        val console = UtilityConsole(app)
        console.input("share://hello", null)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT))
        // Text that is not a script is shown as a toast.
        console.display("plain")
        assertEquals("plain", ShadowToast.getTextOfLatestToast())
    }
}
