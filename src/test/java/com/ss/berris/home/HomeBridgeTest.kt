package com.ss.berris.home

import adnetwork.AdNetwork
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ss.arison.R
import com.ss.arison.model.PreviewInfo
import com.ss.arison.plugins.PluginRegistry
import com.ss.arison.plugins.PluginSettings
import com.ss.berris.store.EarnPointsDialog
import com.ss.terminal.A3isTerminalHome
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeBridgeTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun start(): Home = Robolectric.buildActivity(Home::class.java).setup().get().also { idle(8000) }

    private fun tap(list: RecyclerView, position: Int) {
        list.scrollToPosition(position)
        idle(100)
        val v = list.findViewHolderForAdapterPosition(position)!!.itemView
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.left + 5f, v.top + 5f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, v.left + 5f, v.top + 5f, 0))
        idle(100)
    }

    @Before
    fun setUp() {
        AdNetwork.reset()
        BillingClient.reset()
        FirebaseRemoteConfig.publish(emptyMap())
    }

    /** The first slot's picker, a tap on the locked plugin 13 in it, and the earn-points dialog that tap opens. */
    private fun pickLockedPlugin(home: Home): EarnPointsDialog {
        home.findViewById<ViewGroup>(R.id.plugins).getChildAt(0).findViewById<View>(R.id.btn_config).performClick()
        idle(500)
        val picker = ShadowDialog.getLatestDialog()
        tap(picker.findViewById(R.id.recyclerView), PluginRegistry.getAll().indexOfFirst { it.id == 13 })
        return ShadowDialog.getLatestDialog() as EarnPointsDialog
    }

    @Test
    fun aLockedPluginPickedWithNoAdStaysLocked() {
        val home = start()
        val earn = pickLockedPlugin(home)
        earn.findViewById<View>(R.id.btn_earn_points).performClick()
        idle(2000)
        assertEquals(-1, PluginSettings(app).getSlot(1))
    }

    @Test
    fun aLockedPluginPickedAndUnlockedByAnAdWatchedToTheEndFillsTheSlot() {
        val home = start()
        val earn = pickLockedPlugin(home)
        AdNetwork.give(AdNetwork.REWARDED)
        earn.findViewById<View>(R.id.btn_earn_points).performClick()
        idle(500)
        AdNetwork.showing()!!.watchToEnd()
        idle(3000)
        earn.findViewById<View>(R.id.btn_earn_points).performClick()
        idle(2000)
        assertEquals(13, PluginSettings(app).getSlot(1))
    }
}
