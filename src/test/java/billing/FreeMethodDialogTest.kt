/*
 * Runs the free-method dialog for applyTheme in a Robolectric activity and checks the rewarded-ad
 * path. With one rewarded ad stocked in AdNetwork, the test taps the earn-points button, lets a
 * second of main-looper time pass and watches the showing ad to the end, and the callback must
 * report APPLIED exactly once.
 */
package billing

import adnetwork.AdNetwork
import android.app.Activity
import android.os.Looper
import android.view.View
import com.ss.a2is.termux.R
import indi.shinado.piping.bridge.IConfigBridge
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FreeMethodDialogTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun anAdWatchedToTheEndApplies() {
        AdNetwork.reset()
        AdNetwork.give(AdNetwork.REWARDED)
        val results = ArrayList<IConfigBridge.Status>()
        val dialog = FreeMethodDialog(activity, "applyTheme", FreeMethodDialog.defaultMode)
        dialog.setCallback { results.add(it) }
        dialog.show()
        dialog.findViewById<View>(R.id.btn_earn_points).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // With no ad showing, nothing is watched and the results stay empty.
        AdNetwork.showing()?.watchToEnd()
        assertEquals(listOf(IConfigBridge.Status.APPLIED), results)
    }
}
