package com.ss.terminal

import android.os.Looper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ss.berris.home.Home
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TerminalHomeTest {

    @Before
    fun setUp() {
        FirebaseRemoteConfig.publish(emptyMap())
    }

    @Test
    fun homeRunsTheTerminalHomeThroughTheLoader() {
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(home.plugin is A3isTerminalHome)
    }
}
