/*
 * Checks EncryptDialog's timed sequence under Robolectric. The provider wraps the given view in a
 * plain Dialog and keeps it, so the test can see it shown and then dismissed. Five-second clock
 * advances let the typed message finish, and continueWith lets loading end. After that, the dialog
 * must be closed and the callback run exactly once.
 */
package com.ss.views

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import com.ss.arison.R
import com.ss.berris.DialogViewProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ViewsTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun encryptDialogTypesItsMessageLoadsUntilDoneThenClosesOnce() {
        var dialog: Dialog? = null
        val provider = DialogViewProvider { view ->
            Dialog(activity).also { it.setContentView(view); it.show(); dialog = it }
        }
        val encrypt = EncryptDialog(activity, provider).show()
        idle(5000)
        assertEquals(activity.getString(R.string.message_encrypting), encrypt.codingView.text.toString())
        assertTrue(dialog!!.isShowing)

        var completed = 0
        // continueWith is what moves the dialog from encrypting to complete; the count checks the
        // callback fires once, not once per tick.
        encrypt.continueWith { completed++ }
        idle(5000)
        assertEquals(activity.getString(R.string.encryption_complete), encrypt.loadingTv.text.toString())
        assertFalse(dialog!!.isShowing)
        assertEquals(1, completed)
    }
}
