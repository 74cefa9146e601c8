/*
 * Tests what Home hands to the launcher it runs. After the boot text, the launcher's input cursor
 * is ticking, which is read through private fields by reflection. A script passed in a later
 * intent is run through the launcher's pipes, which starts the named app. Each test idles 8
 * seconds of looper time so startup has finished before it checks anything.
 */
package com.ss.berris.home

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ss.terminal.A3isTerminalHome
import indi.shinado.piping.console.DefaultLauncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.installApp
import java.time.Duration

/** Home hands the running launcher what it has been through and what it is given. */
@RunWith(RobolectricTestRunner::class)
class HomeLifecycleTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun afterTheBootTextTheLauncherIsResumedAndItsCursorTicks() {
        // Clears the static FirstRunGate.checked flag by reflection, so this Home goes through the
        // first-start path.
        FirstRunGate::class.java.getDeclaredField("checked").apply { isAccessible = true }.setBoolean(null, false)
        FirebaseRemoteConfig.publish(mapOf("showBootLog" to "true"))
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        idle(8000)
        val launcher = home.plugin as A3isTerminalHome
        // inputView and ticking are private, so both are read by reflection. The test breaks if
        // either field is renamed.
        val inputView = DefaultLauncher::class.java.getDeclaredField("inputView").apply { isAccessible = true }.get(launcher)
        assertTrue(inputView.javaClass.getDeclaredField("ticking").apply { isAccessible = true }.getBoolean(inputView))
    }

    @Test
    fun anExtraScriptIntentRunsItsScriptThroughTheLauncherPipes() {
        FirebaseRemoteConfig.publish(emptyMap())
        installApp(app, "org.example.maps", "Maps")
        val controller = Robolectric.buildActivity(Home::class.java).setup()
        idle(8000)
        // Clears the intents recorded during startup, so only the launch caused by the script is
        // seen.
        shadowOf(app).clearNextStartedActivities()
        // The script names pipe id 2 with the package to run. newIntent hands it to the
        // already-running Home.
        controller.newIntent(Intent().putExtra("extra.script", "pipe://id=2/exe=org.example.maps"))
        idle(1000)
        assertEquals(ComponentName("org.example.maps", "org.example.maps.Main"), shadowOf(app).nextStartedActivity?.component)
    }
}
