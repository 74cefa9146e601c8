/*
 * Drives the earn-points screen end to end: it is launched through EarnPointsFragment.launch,
 * built from the intent that launch started, and ads are given and watched before points, level
 * buttons and flags are checked. Points are read back through AppPreferences on the same
 * application, so what the screen stores is what the assertions see. One test listens on the
 * default EventBus for FlagHolder posts, registering only for its own duration. Remote config and
 * ads are reset before each test so no ad is available unless a test gives one.
 */
package com.ss.berris.store

import adnetwork.AdNetwork
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import billing.EarnPointActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ss.a2is.termux.R
import com.ss.berris.flags.FlagHolder
import com.ss.berris.impl.AppPreferences
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
class EarnPointsFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = AppPreferences(app)
    /**
     * Filled by onFlag only while the max-points test is registered on the bus; that test expects
     * exactly one post.
     */
    private val flags = ArrayList<FlagHolder>()

    @Subscribe
    fun onFlag(flag: FlagHolder) {
        flags.add(flag)
    }

    @Before
    fun noServerValues() {
        AdNetwork.reset()
        FirebaseRemoteConfig.publish(emptyMap())
    }

    /**
     * Runs main-looper tasks due within the given seconds of looper time, five by default.
     */
    private fun idle(seconds: Long = 5) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun open(): EarnPointActivity {
        EarnPointsFragment.launch(app, "test")
        val activity = Robolectric.buildActivity(EarnPointActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idle()
        // A dialog shown on opening is dismissed, so later getLatestDialog calls find the dialogs
        // the test itself triggers.
        ShadowDialog.getLatestDialog()?.dismiss()
        return activity
    }

    private fun EarnPointActivity.watchAnAd() {
        // Both formats are given, so whichever the earn button asks for is there; watching the
        // shown ad to the end is what pays the points.
        AdNetwork.give(AdNetwork.REWARDED)
        AdNetwork.give(AdNetwork.INTERSTITIAL)
        findViewById<View>(R.id.btn_earn_points).performClick()
        idle()
        AdNetwork.showing()!!.watchToEnd()
        idle()
    }

    /**
     * Levels count from 1 while adapter positions count from 0, so level 1 is the row at position
     * 0; the row must already be laid out or the !! fails.
     */
    private fun EarnPointActivity.applyButton(level: Int): View =
        findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(level - 1)!!.itemView.findViewById(R.id.btn_apply)

    @Test
    fun anAdGivesTenPointsAndEachLevelOpensAtItsThreshold() {
        val activity = open()
        activity.watchAnAd()
        assertEquals(10, prefs.points)
        assertEquals("10", activity.findViewById<TextView>(R.id.agent_points_tv).text.toString())
        assertEquals(View.INVISIBLE, activity.applyButton(1).visibility)
        for ((level, threshold) in listOf(1 to 20, 2 to 50, 3 to 100)) {
            // Tops points up to ten below the threshold so the next ad lands on it exactly: at 10
            // points level 1 adds 0 and the ad makes 20; at 20 level 2 adds 20 and the ad makes
            // 50; at 50 level 3 adds 40 and the ad makes 100.
            prefs.addPoints(threshold - 10 - prefs.points)
            ShadowDialog.getLatestDialog()?.dismiss()
            activity.watchAnAd()
            assertEquals(threshold, prefs.points)
            assertEquals(View.VISIBLE, activity.applyButton(level).visibility)
        }
        assertFalse(prefs.isPremiumVip)
    }

    @Test
    fun theMaxPointsMakeThePremiumUser() {
        EventBus.getDefault().register(this)
        // 140 plus the 10 one ad gives is 150, the total this test expects to post a single
        // enabled flag.
        prefs.addPoints(140)
        val activity = open()
        activity.watchAnAd()
        assertTrue(flags.single().enabled)
        // Among all shown dialogs, the last one holding btn_dismiss is the premium offer; btn_ok
        // on it is what sets isPremiumVip.
        val dialog: Dialog = ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.btn_dismiss) != null }
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        assertTrue(prefs.isPremiumVip)
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun backOffersTheLuckyWheelWhoseAdPaysTheSectorItStopsAt() {
        val activity = open()
        // Back is expected to show the lucky wheel rather than finish the activity.
        activity.onBackPressed()
        val wheel = ShadowDialog.getLatestDialog()
        assertFalse(activity.isFinishing)
        AdNetwork.give(AdNetwork.REWARDED)
        wheel.findViewById<View>(R.id.btn_go).performClick()
        idle()
        AdNetwork.showing()!!.watchToEnd()
        // Ten seconds of looper time, twice the default, are given after the ad so the wheel can
        // stop before the points are read.
        idle(10)
        // The points must equal exactly one of the wheel's payouts, since the test started at
        // zero.
        assertTrue(prefs.points in setOf(10, 15, 25, 50))
        assertFalse(wheel.isShowing)
    }

    @Test
    fun withNoAdNoPoints() {
        val activity = open()
        activity.findViewById<View>(R.id.btn_earn_points).performClick()
        idle()
        assertEquals(0, prefs.points)
        // With no ad given the tap pays nothing and the button stays enabled for a later try.
        assertTrue(activity.findViewById<View>(R.id.btn_earn_points).isEnabled)
    }
}
