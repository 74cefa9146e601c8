// Runs once com/ss/arison/plugins/PluginRegistry.kt compiles (EarnPointsDialog and ApplyForFreeDialog call it): then
// this file moves to src/test/java and the three store dialogs leave README's exclusion list.
package com.ss.berris.store

import adnetwork.AdNetwork
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.android.billingclient.api.BillingClient
import com.ss.a2is.termux.R
import indi.shinado.piping.bridge.IConfigBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EarnPointsDialogTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own set-up activity and an
     * empty results list.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Holds each status the dialog's callback reports; the tests compare the whole list, so a
     * missing or second report fails them.
     */
    private val results = ArrayList<IConfigBridge.Status>()
    /**
     * Advances the main looper's clock by five seconds, running tasks posted with delays up to
     * then as well as those already due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

    @Before
    fun noServerValues() {
        // Every test starts with no ad given, billing reset and no remote config values, so each
        // test gives or publishes only what it needs before opening the dialog.
        AdNetwork.reset()
        BillingClient.reset()
        FirebaseRemoteConfig.publish(emptyMap())
    }

    /** As ThemeApplier opens it for a tapped theme. */
    private fun openForTheme(): EarnPointsDialog =
        EarnPointsDialog(activity, "themes", "Matrix").apply { showWithCallback { results.add(it) } }

    private fun EarnPointsDialog.tap(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun layoutFollowsFrom() {
        val dialog = openForTheme()
        assertTrue(dialog.isShowing)
        assertNotNull(dialog.findViewById<View>(R.id.theme_screenshot))
        assertEquals(null, dialog.findViewById<View>(R.id.hint_tv))
        // A widget unlock is opened with showDialog and no callback, so it adds nothing to
        // results; its hint comes from hint_tv, which the theme layout lacks.
        val widget = EarnPointsDialog(activity, "EP", "drawable://1").apply { showDialog() }
        assertTrue(widget.findViewById<TextView>(R.id.hint_tv).text.startsWith("Watch an ad to unlock this widget"))
    }

    @Test
    fun cancelOffersTheFreeApplyWhichWithNoAdIsNotDisplayed() {
        val dialog = openForTheme()
        dialog.tap(R.id.btn_cancel)
        // The cast fails the test unless the cancel tap opened ApplyForFreeDialog.
        val free = ShadowDialog.getLatestDialog() as ApplyForFreeDialog
        // No ad was given, so the earn tap shows nothing and the later cancel reports
        // AD_NOT_DISPLAYED exactly once.
        free.findViewById<View>(R.id.btn_earn_points).performClick()
        idle()
        free.findViewById<View>(R.id.btn_cancel).performClick()
        idle()
        assertEquals(listOf(IConfigBridge.Status.AD_NOT_DISPLAYED), results)
    }

    @Test
    fun theFreeApplyAppliesOnceItsInterstitialWasShownAndClosed() {
        val dialog = openForTheme()
        dialog.tap(R.id.btn_cancel)
        // The interstitial is given after the cancel tap but before the free dialog's earn tap,
        // which is when it is expected to be shown.
        AdNetwork.give(AdNetwork.INTERSTITIAL)
        val free = ShadowDialog.getLatestDialog() as ApplyForFreeDialog
        free.findViewById<View>(R.id.btn_earn_points).performClick()
        idle()
        AdNetwork.showing()!!.close()
        idle()
        assertEquals(listOf(IConfigBridge.Status.APPLIED), results)
    }

    @Test
    fun anAdWatchedToTheEndAppliesAfterTheApplyTap() {
        AdNetwork.give(AdNetwork.REWARDED)
        val dialog = openForTheme()
        dialog.tap(R.id.btn_earn_points)
        // Watching to the end reports nothing by itself; only the second tap on the same button
        // applies and closes the dialog.
        AdNetwork.showing()!!.watchToEnd()
        idle()
        assertTrue(results.isEmpty())
        dialog.tap(R.id.btn_earn_points)
        assertEquals(listOf(IConfigBridge.Status.APPLIED), results)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun anAdClosedEarlyDoesNotApply() {
        // With the free apply switched off, the final cancel is expected to report
        // AD_NOT_DISPLAYED directly, where the cancel test above got ApplyForFreeDialog.
        FirebaseRemoteConfig.publish(mapOf("enable_apply_theme_free" to "false"))
        AdNetwork.give(AdNetwork.REWARDED)
        val dialog = openForTheme()
        dialog.tap(R.id.btn_earn_points)
        AdNetwork.showing()!!.close()
        idle()
        dialog.tap(R.id.btn_cancel)
        assertEquals(listOf(IConfigBridge.Status.AD_NOT_DISPLAYED), results)
    }
}
