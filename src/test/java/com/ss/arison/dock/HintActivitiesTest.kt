/*
 * Checks the two hint screens. Each companion start(...) must start its activity, the test builds
 * that activity from the started intent, and a tap on the root view must finish it.
 * SetHomeHintActivity shows a different hint text for a first-time start than for a later one.
 */
package com.ss.arison.dock

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.arison.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HintActivitiesTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /** Starts the activity the way the companion start(...) asked for it, and returns it. */
    private fun <T : android.app.Activity> launched(type: Class<T>): T {
        // Takes the next started intent from the application shadow, so each call consumes the
        // start just requested.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * The hint text is the first child of the root view group.
     */
    private fun hintText(activity: android.app.Activity): CharSequence =
        (activity.findViewById<ViewGroup>(R.id.root).getChildAt(0) as TextView).text

    private fun tapRootFinishes(activity: android.app.Activity) {
        activity.findViewById<View>(R.id.root).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun setHomeHintShowsTheLayoutForFirstTimeAndClosesOnTap() {
        SetHomeHintActivity.start(app, true)
        val first = launched(SetHomeHintActivity::class.java)
        assertEquals(app.getString(R.string.set_home_hint_first), hintText(first).toString())
        tapRootFinishes(first)

        // Started with false, it must show the plain set-home hint.
        SetHomeHintActivity.start(app, false)
        val again = launched(SetHomeHintActivity::class.java)
        assertEquals(app.getString(R.string.set_home_hint), hintText(again).toString())
        tapRootFinishes(again)
    }

    @Test
    fun enableNotificationHintClosesOnTap() {
        EnableNotificationHintActivity.start(app)
        tapRootFinishes(launched(EnableNotificationHintActivity::class.java))
    }
}
